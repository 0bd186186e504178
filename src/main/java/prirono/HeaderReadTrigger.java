package prirono;

/**
 * Lets the reader of a header read operation take what the operation already holds (buffered
 * bytes, or the end of input), on its component, without waiting for the source.
 */
public class HeaderReadTrigger extends ReadTrigger {
    private final ReadHttpHeadersOperation operation;

    public HeaderReadTrigger(ReadHttpHeadersOperation operation, ReadHttpHeadersOperation readHttpHeadersOperation2) {
        this.operation = operation;
    }

    @Override
    public void trigger() {
        if (operation.isDone()) operation.component.post(operation::dispatchReadHandler);
    }
}
