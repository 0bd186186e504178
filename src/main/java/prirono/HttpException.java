package prirono;

/** Thrown on malformed HTTP input; may carry the data read so far.
 */
public final class HttpException extends prirono.util.ProtocolException {
  public prirono.util.CharArrayBuilder data;

  /**
   * data may be null when there is no partial input to report.
   */
  public HttpException(String m, prirono.util.CharArrayBuilder data) {
    super(m);
    this.data = data;
  }

  public HttpException(String m) {
    this(m, null);
  }
}
