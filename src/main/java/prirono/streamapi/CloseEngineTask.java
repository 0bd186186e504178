package prirono.streamapi;

public class CloseEngineTask implements Runnable {
    public CloseEngineTask(StreamSuperClass a0, Runnable a1) {
    }

    @Override
    public void run() {
    }
}
