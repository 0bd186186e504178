package prirono;

/** Run when the source of a header read operation closes: the operation ends with it. */
public class SourceCloseTask implements Runnable {
    private final ReadHttpHeadersOperation operation;

    public SourceCloseTask(ReadHttpHeadersOperation readHttpHeadersOperation) {
        this.operation = readHttpHeadersOperation;
    }

    @Override
    public void run() {
        operation.finish(operation.closedTask(operation.attached, "socket"));
    }
}
