package prirono;

import java.nio.charset.StandardCharsets;

import prirono.util.OctoBuffer;
import prirono.util.ProtocolException;

/**
 * Takes HTTP messages from a buffer that a connection fills: a header once its empty line has
 * come (also a bare LF one unless the syntax is strict), then its body. mode() tells how the
 * body of the last header ends: 0 it has none, 1 at the end of input, 2 after its
 * Content-Length, 3 after its last chunk.
 */
public class HeaderParser {
    private static final byte[] END = {13, 10, 13, 10};

    private static final byte[] BARE_END = {10, 10};

    private final OctoBuffer buffer;

    private final boolean strictSyntax;

    private final int maxHeadersSize;

    private HttpHeader header;

    private int mode;

    private long remaining;

    private HttpChunkReader chunks;

    public HeaderParser(OctoBuffer octoBuffer, boolean strictSyntax, int maxHeadersSize) {
        this.buffer = octoBuffer;
        this.strictSyntax = strictSyntax;
        this.maxHeadersSize = maxHeadersSize;
    }

    public int mode() {
        return mode;
    }

    /**
     * The next header (a response when it starts with "HTTP/"), or null until it has all come. A
     * body of no given length runs to the end of input when bodyToEndOfInput, else there is none.
     */
    public HttpHeader parse(boolean bodyToEndOfInput) throws ProtocolException {
        int end = buffer.indexOf(END, 0);
        int length = end + END.length;
        if (end < 0 && !strictSyntax) {
            end = buffer.indexOf(BARE_END, 0);
            length = end + BARE_END.length;
        }
        if (end < 0) {
            if (buffer.size() > maxHeadersSize) throw new ProtocolException("HTTP headers longer than " + maxHeadersSize + " bytes");
            return null;
        }
        final byte[] bytes = buffer.readBytes2(length);
        header = new String(bytes, StandardCharsets.ISO_8859_1).trim().startsWith("HTTP/")
                ? new HttpResponseHeader(bytes) : new HttpRequestHeader(bytes);
        remaining = header.getContentLength();
        chunks = header.isChunked() ? new HttpChunkReader(buffer) : null;
        mode = (chunks != null) ? 3 : (remaining > 0) ? 2 : (remaining < 0 && bodyToEndOfInput) ? 1 : 0;
        return header;
    }

    /** Moves body bytes (at most maxLen) to data: answers their count, 0 while none have come, -1 once the body has ended. */
    public int readBody(OctoBuffer data, int maxLen) throws ProtocolException {
        if (mode == 3) return chunks.read(data, maxLen, header);
        if (mode == 0 || (mode == 2 && remaining == 0)) return -1;
        final int count = (int) Math.min(Math.min(maxLen, buffer.size()), (mode == 2) ? remaining : Integer.MAX_VALUE);
        data.write(buffer.readBytes2(count), 0, count);
        remaining -= count;
        return count;
    }
}
