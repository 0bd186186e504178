package prirono.streamapi;

public class SetMediaSourceUrlTask implements Runnable {
    public SetMediaSourceUrlTask(StreamPusher a0, String a1, String a2) {
    }

    @Override
    public void run() {
    }
}
