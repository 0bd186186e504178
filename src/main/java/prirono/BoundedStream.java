/*
 * Wraps another stream and passes reads, skips and close straight through to it. The size it
 * reports is computed from a number, not from the stream, and read listeners are refused.
 */
package prirono;

/** Delegates to another stream; its size is the byte length of a number.
 */
public final class BoundedStream extends StreamBase {
  private final StreamBase inner;
  private BigNumber number;
  public BoundedStream(StreamBase inner, BigNumber number) {
    this.inner = inner;
    this.number = number;
  }
  @Override
  public void close() {
    inner.close();
  }
  @Override
  public int size() {
    // Example: a value of 256 has 9 bits, which gives 2 bytes; a zero value gives 0.
    return prirono.util.Check.ceilDiv(number.value().bitLength(), 8); 
  }
  @Override
  public int skipBytes(int length) {
    return inner.skipBytes(length);
  }
  @Override
  public void setReadListener(prirono.util.ByteTarget byteTarget) {
    throw new prirono.UnsupportedOperation();
  }

  @Override
  public int read(byte[] buf, int offset, int length) {
    return inner.read(buf, offset, length);
  }
}
