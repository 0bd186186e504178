package prirono;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/** An HTTP request header: method, path and protocol on the first line, followed by the
 * headers.
 */

public final class HttpRequestHeader extends HttpHeader {

  /**
   * These defaults give "GET / HTTP/1.0" when no bytes are parsed.
   */
  private String method = "GET";
  private String path = "/";
  private String protocol = "HTTP/1.0";

  /** Parses "METHOD path PROTOCOL"; the path may contain spaces.
   */
  private void parseStartLine(String firstLine) throws prirono.HttpException {
    String line = firstLine.trim();
    /* The first word in the first row is always a method. */
    int spPos = line.indexOf(' ');
    if (spPos < 0) {
      throw new prirono.HttpException("The first http line is not valid: odd method: '" + firstLine + "'");
    }
    method = line.substring(0, spPos).trim().intern();
    String s = line.substring(spPos).trim();
    spPos = s.lastIndexOf(' ');
    if (spPos < 0) {
      throw new prirono.HttpException("The first http line is not valid: Missing protocol: '" + firstLine + "'");
    }
    path = s.substring(0, spPos).trim();
    protocol = s.substring(spPos).trim();
  }

  public HttpRequestHeader() {
  }

  @Override
  protected void writeStartLine(prirono.util.TextAppender dst) {
    dst
      .appendString(method)
      .appendChar(' ')
      .appendString(path)
      .appendChar(' ')
      .appendString(protocol)
      .appendString("\r\n")
      ;
  }

  public HttpRequestHeader(byte[] b) throws prirono.HttpException {
    prirono.util.InputReader src = prirono.util.Streams.wrap(new ByteArrayInputStream(b));
    try {
      // IOException, including end of input, is rethrown as HttpException, so callers handle one
      // exception type.
      parseStartLine(readStartLine(src));
    }
    catch (IOException ix) {
      throw new prirono.HttpException("Not a correct HttpRequestHeader: "+ ix.getMessage());
    }
  }

  /** Set the path of the request from the URL's query.
   */
  public void setUrl(OctoURL url) {
    // Replaces the path with the query's full URI. Scheme and host are not used.
    path = url.getQuery().getFullUri();
  }

  @Override
  public String getProtocol() {
    return protocol;
  }
}
