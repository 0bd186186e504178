package prirono;

/**
 * Reads the source of a header read operation when it becomes readable. Reading waits for the
 * socket layer.
 */
public class SourceReadHandler extends ReadHandler {
    final ReadHttpHeadersOperation operation;

    public SourceReadHandler(ReadHttpHeadersOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onReadable() {
    }
}
