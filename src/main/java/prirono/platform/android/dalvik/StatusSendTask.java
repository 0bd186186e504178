package prirono.platform.android.dalvik;

/**
 * Sends a network status to the native client, on the client's component.
 */
public class StatusSendTask implements Runnable {
    final NetworkStatusClient client;

    final NetworkStatus status;

    public StatusSendTask(NetworkStatusClient client, NetworkStatus status) {
        this.client = client;
        this.status = status;
    }

    @Override
    public void run() {
        client.forward(client.buildStatusNode(status));
    }
}
