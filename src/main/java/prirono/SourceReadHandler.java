package prirono;

public class SourceReadHandler extends ReadHandler {
    public SourceReadHandler(ReadHttpHeadersOperation a0) {
    }
}
