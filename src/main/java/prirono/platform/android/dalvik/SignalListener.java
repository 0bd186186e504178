package prirono.platform.android.dalvik;

public class SignalListener implements Runnable {
    public SignalListener(NetworkStatusClient a0) {
    }

    @Override
    public void run() {
    }
}
