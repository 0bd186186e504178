package prirono;

public class SourceCloseTask implements Runnable {
    public SourceCloseTask(ReadHttpHeadersOperation readHttpHeadersOperation) {
    }

    @Override
    public void run() {
    }
}
