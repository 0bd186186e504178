/*
 * A base filter whose methods all default to doing nothing: it is never skippable, never
 * applicable, and transform answers null unless a subclass overrides it.
 */
package prirono;

public abstract class ContentFilter {
    public boolean canSkip(HttpHeader httpHeader) {
        return false;
    }

    public boolean isApplicable(HttpHeader httpHeader) {
        return false;
    }

    public String transform(HttpHeader httpHeader, ReadHttpHeadersOperation readHttpHeadersOperation, ReadHandler readHandler, Runnable task, SocketEndpoint socketEndpoint) {
        return null;
    }
}
