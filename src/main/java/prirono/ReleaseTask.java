package prirono;

public class ReleaseTask implements Runnable {
    public ReleaseTask(ConnectTask a0) {
    }

    @Override
    public void run() {
    }
}
