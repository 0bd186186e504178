package prirono;

public class HeaderReaderCleanup {
    public HeaderReaderCleanup(ReadHttpHeadersOperation readHttpHeadersOperation) {
    }
}
