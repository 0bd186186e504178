package prirono;

import java.io.EOFException;
import java.io.IOException;

import prirono.collections.util.HashMap;
import prirono.collections.util.IMapIterator;

public abstract class HttpHeader {

  /**
   * Keyed by HeaderName. addHeader joins a repeated name into one comma-separated value, while
   * setHeader and setConnection replace the value.
   */
  protected final HashMap headers = new HashMap(7); /* name:HeaderName -> value:String */

  protected final HashMap pragmas = new HashMap(7); /* name:String -> value:String or null */

  /**
   * Its size feeds both the buffer-size estimate and the Content-Length computed when no header
   * gives one.
   */
  protected prirono.util.Body body = null;

  /**
   * Called first by writeTo, before any header line is appended.
   */
  protected abstract void writeStartLine(prirono.util.TextAppender dst);

  /**
   * Returns the first non-blank line exactly as read, line ending included, and fills the headers
   * from the lines after it. One builder is reused by every readLine call.
   */
  protected final String readStartLine(
    final prirono.util.InputReader src
  ) throws
    HttpException,
    EOFException,
    IOException
  {
    final prirono.util.CharArrayBuilder line = new prirono.util.CharArrayBuilder(64);
    /* skip empty lines before the start line. */
    String firstLine;
    boolean refetch;
    do {
      firstLine = readLine(src, line);
      // trim() reduces "\r\n" to "", so lines holding only CR, LF or spaces count as blank and are
      // skipped.
      refetch = firstLine.trim().length() == 0;
    } while (refetch);
    parseLines(src, line, 2);
    return firstLine;
  }

  public final prirono.util.OctoBuffer toBuffer() {
    prirono.util.OctoBuffer result = new prirono.util.OctoBuffer(
      pragmas.size() * 20+
      headers.size() * 30 +
      120 +
      getBodyLength() /* room for data. */
    );
    writeToBuffer(result);
    return result;
  }

  public final void writeToBuffer(prirono.util.OctoBuffer dst) {
    // Requests the same estimated room as toBuffer, so a buffer passed in from outside is prepared
    // the same way.
    dst.ensureWritable(
      pragmas.size() * 20+
      headers.size() * 30 + /* room for headers. */
      120 +
      getBodyLength() /* room for data. */
    );
    // Header text goes through a UTF-8 appender on the same buffer, so the body bytes written
    // below follow it directly.
    writeTo(new prirono.util.Utf8Appender(dst));
    if (body != null && !body.isEmpty()) {
      // Example: a 26-byte body goes out as "1a\r\n", the 26 bytes, "\r\n", then "0\r\n\r\n".
      if (isChunked()) {
        /* One chunk with the whole body, followed by the terminating zero-length chunk. */
        dst.writeUtf8(Integer.toHexString(body.size()));
        dst.writeCrLf();
        dst.writeBody(body);
        dst.writeCrLf();
        dst.writeUtf8("0");
        dst.writeCrLf();
        dst.writeCrLf();
      }
      else {
        // Without chunking the body is written as it is; its length is announced by the
        // Content-Length line that writeTo produced.
        dst.writeBody(body);
      }
    }
  }

  public final void writeTo(prirono.util.TextAppender dst) {
    writeStartLine(dst);
    /* headers:HeaderName -> value:String */
    for(IMapIterator it = headers.mapIterator(); it.hasNext();) {
      prirono.HeaderName name = (prirono.HeaderName)(it.nextKey());
      // A stored Content-Length is not copied verbatim: contentLengthLine checks it again and
      // drops it when the header is chunked, unparsable or negative.
      if (prirono.HeaderName.CONTENT_LENGTH.matches(name)) {
        dst.appendString(contentLengthLine());
      } else {
        final String value = (String)(it.value());
        dst.appendString(name.text)
          .appendString(": ")
          .appendString(value)
          .appendString("\r\n")
        ;
      }
    }
    // With no stored Content-Length but a non-empty body, a line is built from the body size; a
    // chunked header still gets "" here.
    if (getHeader(prirono.HeaderName.CONTENT_LENGTH) == null && getBodyLength() > 0) {
      dst.appendString(contentLengthLine());
    }
    /* pragmas:string -> value:string or null */
    for(IMapIterator it = pragmas.mapIterator(); it.hasNext();) {
      final String pragma = (String)(it.nextKey());
      final String value = (String)(it.value());
      if (value != null) {
        dst.appendString("Pragma: ")
          .appendString(pragma)
          .appendChar('=')
          .appendString(value)
          .appendString("\r\n")
          ;
      } else {
        dst.appendString("Pragma: ")
          .appendString(pragma)
          .appendString("\r\n");
      }
    }
    // This blank line ends the header block; writeToBuffer writes any body after it.
    dst.appendString("\r\n");

  }

  /** Reads header lines that follow a chunked body and adds them to this header.
   * Errors are logged, not thrown.
   */
  public final void readTrailers(prirono.util.DataSource src) {
    final prirono.util.CharArrayBuilder line = new prirono.util.CharArrayBuilder(64);
    try {
      // Numbering starts at 1 because trailers have no start line. On an error, the trailer lines
      // added before it stay in this header.
      parseLines(src.asReader(), line, 1);
    } catch (HttpException hx) {
      Log2.log("Error parsing HTTP trailers", 12, "HttpHeader");
    } catch (IOException iox) {
      Log2.log("Error parsing HTTP trailers", 12, "HttpHeader");
    }
  }

  /** Reads "Name: value" lines up to the first empty line. Lines starting with a space or a
   * tab continue the previous line.
   */
  private void parseLines(
    final prirono.util.InputReader src,
    final prirono.util.CharArrayBuilder line,
    int lineNr
  ) throws
    HttpException,
    IOException
  {
    // Set when any line is dropped, so that the whole resulting header is logged once at the end.
    boolean compacted = false;
    // The loop always holds one line read ahead, so a continuation line can be detected before the
    // current line is stored.
    String nextLine = readLine(src, line);
    for (;;) {
      /* I peek at the next lines. */
      String firstLine = nextLine;
      // A line of at most 2 chars, such as "\r\n" or "\n", is the blank line that ends the header;
      // nothing after it is read.
      if (firstLine.length() <= 2 /*\r\n*/) break;
      int linepos = 0;
      for (;;) {
        // readLine returns at least the '\n', so charAt(0) is in range; linepos stays 0.
        nextLine = readLine(src, line);
        if (nextLine.charAt(linepos) == ' ' || nextLine.charAt(linepos) == '\t') {
          // Folding example: "X-A: one" followed by "  two" becomes "X-A: one two".
          firstLine = firstLine.trim()+" "+nextLine.trim();
          continue;
        }
        break;
      }
      // The name ends at the first ':', so a value may contain ':', as in "Host: h:8080".
      int colPos =firstLine.indexOf(':');
      if (colPos < 0) {
        compacted = true;
        Log2.log("Dropping strange http line "+lineNr+": "+firstLine, 12, "HttpHeader");
      } else {
        final String name = firstLine.substring(0, colPos).trim();
        final String value = firstLine.substring(colPos+1).trim();
        addHeader(prirono.HeaderName.fromString(name), value);
      }
      // lineNr counts from the start line, so in a request the 128th header line (number 129) is
      // added first and then causes the exception.
      if (lineNr > 128) {
        throw new HttpException("Too many lines in the http header.");
      }

      ++lineNr;
    }
    if (compacted) {
      Log2.log(
        "An error was seen; the modified http header (Note: The first line is a default value):\n" +
        this, 12, "HttpHeader");
    }
  }

  protected HttpHeader() {
  }

  public abstract String getProtocol();

  public final int getBodyLength() {
    return ((body == null) ? 0 : body.size());
  }

  /**
   * A negative value removes the header, which matches getContentLength returning -1 when the
   * header is absent outside RTSP.
   */
  public final void setContentLength(long value) {
    if (value < 0) removeHeader(prirono.HeaderName.CONTENT_LENGTH);
    else setHeader(prirono.HeaderName.CONTENT_LENGTH, String.valueOf(value));
  }

  /**
   * Returns the parsed value, a default that depends on the protocol when the header is absent, or
   * -1. When the whole value fails to parse but contains ',', the pieces are reconciled: "0,42,42"
   * gives 42, "7,7" gives 7 and "10,20" gives -1.
   */
  public final long getContentLength() {
    String contentLength = getHeader(prirono.HeaderName.CONTENT_LENGTH);
    long clen;
    if (contentLength == null) {
      /*
        * Without a Content-Length, RTSP defaults to 0 and everything else to -1.
        */
      String prot = this.getProtocol();
      // Only a protocol starting with "RTSP/" defaults to 0; a null protocol takes the -1 branch.
      switch ((prot != null && prot.startsWith("RTSP/")) ? 0 : -1) {
          case 0:
            clen=0;
            break;
          default:
            clen=-1;
            break;
      }
    } else {
      try {
        clen = prirono.util.AttributeParser.parseLong(contentLength);
      }
      catch (prirono.util.ProtocolException nfx) {
        String oldVal = contentLength;
        if (oldVal.indexOf(',') >= 0) {
          /* Several values: they should agree. Zeros are ignored. */
          String[] split = prirono.util.Strings.splitString(oldVal, ',', false);
          if (split.length > 0) {
            try {
              clen = prirono.util.AttributeParser.parseLong(split[0]);
              for (int i = 1; i < split.length; i++) {
                long newcl = prirono.util.AttributeParser.parseLong(split[i]);
                if (clen == newcl) continue;
                // Zeros are skipped in either order, so "0,42" and "42,0" both give 42.
                if (newcl == 0) continue; /* ignore zeros. */
                if (clen != 0) {
                  /* Different NON-ZERO values: fail. */
                  Log2.log(
                    "Content-Length not valid: '"+oldVal+"'. Multple different values\n" +
                    this, 5, "HttpHeader"
                  );
                  return -1;
                }
                /* Different, but the current one is zero. Use the non-zero one. */
                clen = newcl;
                continue;
              }
              Log2.log(
                "Content-Length not valid: '"+oldVal+"'. Returns the value before ','\n" +
                this, 12, "HttpHeader"
              );
              return clen;
            }
            catch (prirono.util.ProtocolException nfx2) {
              // A piece that does not parse ends the list handling; the code falls through to the
              // common -1 path below and logs this later exception.
              nfx = nfx2;
            }
          }
        }
        Log2.log(
          nfx,
          "Content-Length not valid: '"+oldVal+"'. Returns -1.\n" + this,
          5, "HttpHeader"
        );
        clen = -1;
      }
    }
    return clen;
  }

  /**
   * Returns a full "Content-Length: n\r\n" line, or "" when the header is chunked, when there is
   * neither a header nor a body, or when the stored value is unparsable or negative. It uses
   * Long.parseLong, so a comma-joined value such as "0,42" is dropped here, and a stored "12" is
   * written even if the body size differs.
   */
  protected final String contentLengthLine() {
    if (isChunked()) {
      return "";
    }
    String oldVal = getHeader(prirono.HeaderName.CONTENT_LENGTH);
    if (oldVal == null) {
      if (body == null) return "";
      return "Content-Length: "+body.size()+"\r\n";
    }
    long bl;
    try {
      bl = Long.parseLong(oldVal);
    } catch (NumberFormatException ne) {
      Log2.log(
        "Content-Length could not parse '"+oldVal+"', setting it to -1", 12, "HttpHeader"
      );
      bl=-1;
    }
    if (bl < 0) {
      Log2.log("Content-Length is < 0, setting it to nothing.", 15, "HttpHeader");
      oldVal = "";
    }
    else {
      oldVal = "Content-Length: "+oldVal+"\r\n";
    }
    return oldVal;
  }

  /** Adds a header value. An existing value gets the new trimmed value appended after a ','.
   * Pragma and Connection values go to their own setters.
   */
  public final void addHeader(HeaderName name, String value) {
    if (prirono.HeaderName.PRAGMA.matches(name)) {
      addListValues(value);
      return;
    }
    // Connection replaces any earlier value instead of being comma-joined.
    if (prirono.HeaderName.CONNECTION.matches(name)) {
      setConnection(value);
      return;
    }
    // Two values for one name, "a" and "b", are stored as "a,b", with no space after the comma.
    String oldVal = ((String)(headers.get(name)));
    if (oldVal == null) {
      headers.put(name, value.trim());
    } else {
      headers.put(name, oldVal+","+value.trim());
    }
  }

  public final boolean isChunked() {
    final String value = getHeader(prirono.HeaderName.TRANSFER_ENCODING);
    // Only the whole value "chunked", in any case, counts; a list such as "gzip, chunked" does
    // not.
    return value != null && value.equalsIgnoreCase("chunked");
  }


  /** Parses a ',' separated list of pragmas, each either "name" or "name=value".
   * A value may be quoted and then contain ','.
   */
  public final void addListValues(String values) {
    int start=0;
    while (start < values.length()) {
      int colPos = values.indexOf(',', start);
      if (colPos < 0) colPos = values.length();
      int eqPos = values.indexOf('=', start);
      // colPos < eqPos means the '=' belongs to a later item, so this item is a bare name.
      if (eqPos < 0 || colPos < eqPos) {
        /* There is no '='. */
        addPragma(values.substring(start, colPos));
        start = colPos+1;
        continue;
      }
      /* The value can have " chars around it. */
      int stPos = values.indexOf('"',eqPos);
      // A quote found after this item's ',' belongs to a later item and is ignored; the value then
      // ends at colPos.
      if (stPos <0 || stPos >= colPos) stPos=eqPos;
      else {
        int enPos = values.indexOf('"',stPos+1);
        // Without a closing quote the value still ends at the first ','.
        if (enPos >=0) {
          /* The value ends at the first ',' after the closing quote. */
          colPos = values.indexOf(',', enPos+1);
          if (colPos < 0) colPos = values.length();
        }
      }
      setPragma(values.substring(start, eqPos), values.substring(eqPos + 1, colPos));
      start = colPos + 1;
    }
  }

  /** Sets a header to the trimmed value, replacing an existing one. Pragma values are parsed
   * as a list.
   */
  public final void setHeader(HeaderName name, String value) {
    if (value == null) {
      Assert.verify(false, "prirono.http.HttpHeader.java(HttpHeader.java:354)");
    }
    if (prirono.HeaderName.PRAGMA.matches(name)) {
      addListValues(value);
      return;
    }
    // Replaces the value rather than appending, unlike addHeader; Connection gets no special case
    // here.
    headers.put(name, value.trim());
  }

  public final void setPragma(String variable, String value) {
    if (variable == null || value == null) {
      Assert.check(false, "SetPragmaOption got nullpointer arguments.");
    }
    pragmas.put(variable.trim(), value.trim());
  }

  public final void setConnection(String val) {
    headers.put(prirono.HeaderName.CONNECTION, val.trim());
  }

  public final String getHeader(HeaderName name) {
    if (name.matches(prirono.HeaderName.PRAGMA)) {
      return pragmasToString();
    }
    return ((String)(headers.get(name)));
  }

  public final String getContentType() {
    return getHeader(prirono.HeaderName.CONTENT_TYPE);
  }

  public final byte[] toBytes() {
    return toBuffer().toByteArray();
  }

  public final String pragmasToString() {
    // Output format is "a, b=1": entries are separated by ", " with no separator after the last
    // one.
    final prirono.util.CharArrayBuilder sb = new prirono.util.CharArrayBuilder(pragmas.size()*15);
    for(IMapIterator it = pragmas.mapIterator(); it.hasNext();) {
      String var = (String)(it.nextKey());
      String value = (String)(it.value());
      if (value != null) {
        sb.appendString(var).appendChar('=').appendString(value);
      } else {
        sb.appendString(var);
      }
      if (it.hasNext()) sb.appendString(", ");
    }
    return sb.toString();
  }

  /**
   * Reads one line value by value from src.read(), casting each value directly to one char and
   * keeping the '\n' and any '\r' before it.
   */
  protected static String readLine(
    final prirono.util.InputReader src,
    final prirono.util.CharArrayBuilder line
  ) throws
    HttpException,
    IOException
  {
    line.clear();
    for(;;) {
      int b = src.read();
      // End of input before a full line throws, with any partial line attached to the exception.
      if (b < 0) {
        if (line.length() == 0) {
          Log2.log("Stream closed before reading any bytes of http header", 12, "HttpHeader");
        } else {
          Log2.log("Reading next http line failed after "+line.length()+" bytes: [\n"+line.toString()+"]", 138, "HttpHeader");
        }
        throw new HttpException("EOF reached: not a full http line.", line);
      }
      line.appendChar2((char)b);
      if(b == '\n') break;
      // The check runs after appending, so a line fails once it reaches 8193 chars.
      if (line.length() > 8192) {
        /* An HTTP line cannot be longer than 8k. Give up. */
        throw new HttpException("Http line is longer than allowed (8192 bytes): "+line.toString());
      }
    }
    return line.toString();
  }

  /** @return the pragmas formatted as the string "&lt;name1>=&lt;val1>, &lt;name2>=&lt;val2>, ...",
   * and removes them from this header.
   */
  public final String takePragmas() {
    String result = pragmasToString();
    pragmas.clear();
    return result;
  }

  public final void addPragma(String pragma) {
    pragmas.put(pragma.trim(), null);
  }

  @Override
  public final String toString() {
    // Same text as writeTo, with a note of the body size instead of the body bytes; the log
    // messages above print it.
    prirono.util.CharArrayBuilder result = new prirono.util.CharArrayBuilder(pragmas.size() * 20 + 120 + headers.size() * 30);
    writeTo(result);
    if (getBodyLength() > 0)
      result.appendString("+ Data: " + getBodyLength() + " bytes.");
    return result.toString();
  }

  public final String removeHeader(final HeaderName s) {
    if (s.matches(prirono.HeaderName.PRAGMA)) {
      return takePragmas();
    }
    String value = ((String)(headers.remove(s)));
    return value;
  }
}
