package prirono.platform.android.dalvik;

public class StatusSendTask implements Runnable {
    public StatusSendTask(NetworkStatusClient a0, NetworkStatus a1) {
    }

    @Override
    public void run() {
    }
}
