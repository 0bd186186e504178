package prirono;

/** Once a header read operation has ended, it no longer listens to its source. */
public class HeaderReaderCleanup implements Runnable {
    private final ReadHttpHeadersOperation operation;

    public HeaderReaderCleanup(ReadHttpHeadersOperation readHttpHeadersOperation) {
        this.operation = readHttpHeadersOperation;
    }

    @Override
    public void run() {
        operation.unsetReadHandler(null);
    }
}
