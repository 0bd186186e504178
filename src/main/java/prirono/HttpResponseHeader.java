/*
 * Parses and writes the status line of an HTTP response header. The constructor reads the first
 * line from the raw header bytes and splits it into protocol, numeric status code and reason
 * phrase. writeStartLine writes these three fields back, separated by spaces and ended by CRLF.
 * Until parsing succeeds, the fields keep the defaults HTTP/1.0, 500 and Internal Server Error.
 */
package prirono;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import prirono.util.Streams;
import prirono.util.TextAppender;

/**
 * The response header class.
 *
 */
public final class HttpResponseHeader extends HttpHeader {
    /**
     * Splits at the first space to get the protocol, then at the next space to get the code. For
     * example, "HTTP/1.1 404 Not Found" gives protocol HTTP/1.1, code 404 and phrase Not Found.
     */
    private void parseStatusLine(final String firstLine) throws HttpException {
        final int pos = firstLine.indexOf(' ');
        if (pos < 0) throw new HttpException("The first http line is not valid: odd protocol: "+firstLine);

        protocol = firstLine.substring(0, pos).trim();
        String rest = firstLine.substring(pos).trim();
        final int secondSpace = rest.indexOf(' ');
        // A line with no second space is accepted only if, once trimmed, it is exactly the
        // protocol, one space and three characters, as in "HTTP/1.1 200". That case is logged, and
        // the code then runs to the end of the line.
        if (secondSpace < 0) {
            // Only a protocol and a three digit code are allowed without a message
            if (firstLine.trim().length() != protocol.length()+1+3) throw new HttpException("The first http line is not valid: Missing message in: "+firstLine);
            Log2.message("Missing space before message in response http line: "+firstLine, 15, "HttpResponse");
        }
        final int spacePos = secondSpace < 0 ? rest.length() : secondSpace;
        final String statusCode = rest.substring(0, spacePos).trim();

        try {
            this.statusCode = Integer.parseInt(statusCode);
        } catch (final NumberFormatException e) {
            throw new HttpException("The first Http line is not valid: parse error at code number: "+firstLine);
        }
        
        reasonPhrase = rest.substring(spacePos).trim();
        // An empty phrase is replaced by the standard phrase for the parsed code.
        if (reasonPhrase.length() == 0) reasonPhrase = HttpUtil.reasonPhrase(this.statusCode);
    }
    
    /**
     * The header line.
     */
    private String protocol = "HTTP/1.0";
    private int statusCode = 500;
    private String reasonPhrase = "Internal Server Error";

    @Override
    protected void writeStartLine(final TextAppender to) {
        to.appendString(protocol)
            .appendChar(' ')
            .appendInt(statusCode)
            .appendChar(' ')
            .appendString(reasonPhrase)
            .appendString("\r\n");
    }

    public String getStatusLine() {
        // Leaves out the protocol, giving for example "404 Not Found".
        return statusCode+" "+reasonPhrase;
    }

    /*
     * The constructors
     */

    public HttpResponseHeader(final byte[] headerBytes) throws HttpException {
        try {
            // Any read failure is reported as HttpException carrying the original message.
            parseStatusLine(readStartLine(Streams.lineReader(new ByteArrayInputStream(headerBytes))));
        } catch (IOException e) {
            throw new HttpException("Not a correct HttpResponseHeader: "+e.getMessage());
        }
    }

    public void setProtocol(String protocol) {this.protocol = protocol;}

    public int getStatusCode() {return statusCode;}

    @Override
    public String getProtocol() {return protocol;}
}
