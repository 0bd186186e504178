package prirono;

public class HeaderReaderCleanup implements Runnable {
    public HeaderReaderCleanup(ReadHttpHeadersOperation readHttpHeadersOperation) {
    }

    @Override
    public void run() {
    }
}
