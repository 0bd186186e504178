package prirono;

public class SourceCloseTask implements Runnable {
    public SourceCloseTask(ReadHttpHeadersOperation a0) {
    }

    @Override
    public void run() {
    }
}
