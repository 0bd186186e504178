package prirono;

public abstract class ContentFilter {
    public boolean canSkip(HttpHeader a0) {
        return false;
    }

    public boolean isApplicable(HttpHeader a0) {
        return false;
    }

    public String transform(HttpHeader a0, ReadHttpHeadersOperation a1, ReadHandler a2, Runnable a3, SocketEndpoint a4) {
        return null;
    }
}
