package prirono;

public class HeaderReaderCleanup {
    public HeaderReaderCleanup(ReadHttpHeadersOperation a0) {
    }
}
