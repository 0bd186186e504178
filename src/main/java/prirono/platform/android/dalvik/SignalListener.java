package prirono.platform.android.dalvik;

/**
 * Run on a signal of the registry: the client sends the current network status, if its open
 * message asked for network events.
 */
public class SignalListener implements Runnable {
    final NetworkStatusClient client;

    public SignalListener(NetworkStatusClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        if (DalvikClientSession.isEventsEnabled(client.session))
            client.newStatus(DalvikClientSession.getStatusService(client.session).getNetworkStatus());
    }
}
