package prirono;

/**
 * Reads the source of a header read operation into the operation's buffer when it becomes
 * readable, then lets the operation's reader take what came.
 */
public class SourceReadHandler extends ReadHandler {
    final ReadHttpHeadersOperation operation;

    public SourceReadHandler(ReadHttpHeadersOperation operation) {
        this.operation = operation;
    }

    @Override
    public void onReadable() {
        operation.readInto(100000);
        operation.dispatchReadHandler();
    }
}
