/*
 * Growable in-memory byte buffer: writes append at limit and reads consume from position, so the
 * unread bytes lie between position and limit. It copies its initial bytes and doubles its array
 * when writes need room. mark, setMark and reset save and restore the read position. Fixed-width
 * reads check the remaining bytes first and throw ByteArrayException on a shortfall. equals,
 * hashCode and toString look at every byte below limit, including bytes already read.
 */
package prirono.util;

import prirono.Assert;

public final class ByteArrayBuffer implements ByteStream, Markable, ByteSource {

  private byte[] data;

  private int limit = 0;

  private int position = 0;

  private int mark = 0;

  /**
   * Takes a private copy; all copied bytes start out unread at position 0.
   */
  public ByteArrayBuffer(byte[] data) {
    super();
    this.data = new byte[data.length];
    System.arraycopy(data, 0, this.data, 0, data.length);
    limit = data.length;
  }

  @Override
  public int read2() throws ByteArrayException {
    return readUnsignedByte();
  }

  @Override
  public int read() throws ByteArrayException {
    return readUnsignedByte();
  }

  @Override
  public int read(byte[] b, int off, int len) {
    return readBytes(b, off, len);
  }

  @Override
  public boolean markSupported() {
    return true;
  }

  @Override
  public int available() {
    return remaining();
  }

  @Override
  public byte readByte() throws ByteArrayException {
    return (byte) readUnsignedByte();
  }

  @Override
  public int readInt16() throws ByteArrayException {
    // Java evaluates operands left to right, so the first byte read is the high one: 0x12 then
    // 0x34 gives 0x1234.
    return (readUnsignedByte() << 8) | readUnsignedByte();
  }

  @Override
  public int readInt24() throws ByteArrayException {
    return (readInt16() << 8) | readUnsignedByte();
  }

  @Override
  public void setMark(int offset) {
    // The mark is relative to the current position; reset moves position there.
    mark = position + offset;
  }

  @Override
  public ByteSource limit(int count) {
    // Returns an independent buffer over a copy of at most count unread bytes; this buffer's
    // position does not move.
    return new ByteArrayBuffer(java.util.Arrays.copyOfRange(data, position, position + Math.min(count, remaining())));
  }

  public boolean readBoolean() throws ByteArrayException {
    return readUnsignedByte() != 0;
  }

  @Override
  public void mark() {
    mark = position;
  }

  @Override
  public int writeByte(int b) {
    ensureCapacity(1);
    // Writes never move position, so appended bytes become readable at once.
    data[limit++] = (byte) b;
    return 1;
  }

  @Override
  public String toString() {
    return Strings.hexArray(data, 0, limit);
  }

  @Override
  public long skip(long n) {
    // A negative n skips nothing; a larger n stops at limit.
    long s = 0;
    if (n >= 0) {
      s = Math.min(n, remaining());
      position += s;
    }
    return s;
  }

  public String readStringPrefixed() throws ByteArrayException {
    final int len = readInt2();
    return readString(len);
  }

  public int readInt2() throws ByteArrayException {
    // Bounds are checked before advancing, so a failed read leaves position unchanged.
    if (position + 4 > limit) throw new ByteArrayException("ByteArray cannot readInt()");
    position += 4;
    return ByteCodec.getInt(data, position - 4);
  }

  public int readUnsignedByte() throws ByteArrayException {
    if (position < limit) {
      return (data[position++] & 0xFF);
    }
    throw new ByteArrayException("ByteArray empty on read()");
  }

  public String readString(int size) throws ByteArrayException {
    if (size < 0) Assert.check(false, "ByteArray corrupt - negative string length");
    int done = this.position + size;
    if (done > limit) throw new ByteArrayException("String size is set larger than available bytes");
    final int start = position;
    position += size;
    return StringCodec.decode(data, start, size);
  }

  public long readLong2() throws ByteArrayException {
    if (position + 8 > limit) {
      throw new ByteArrayException("ByteArray cannot readLong()");
    }
    position += 8;
    return ByteCodec.getLong(data, position - 8);
  }

  private void ensureCapacity(int size) {
    // Grows when the write would reach or pass the array end, doubling from at least 1 until the
    // size is strictly larger: length 4, limit 3 and size 2 give 8. Only bytes below limit are
    // copied.
    if (limit + size >= data.length) {
      int m = Math.max(1, data.length * 2);
      while (m <= limit + size) m *= 2;
      byte[] n = new byte[m];
      System.arraycopy(data, 0, n, 0, limit);
      data = n;
    }
  }

  @Override
  public int hashCode() {
    return ByteCodec.hashBytes(data, 0, limit);
  }

  @Override
  public boolean equals(Object o) {
    if (o != null) {
      if (o instanceof ByteArrayBuffer) {
        ByteArrayBuffer q = (ByteArrayBuffer) o;
        // Position and mark are ignored; only limit and the bytes below it decide equality.
        return this.limit == q.limit && ArrayUtil.equalPrefix(data, q.data, this.limit);
      }
      else if (o instanceof byte[]) {
        byte[] q = (byte[]) o;
        return this.limit == q.length && ArrayUtil.equalPrefix(data, q, this.limit);
      }
    }
    return false;
  }

  @Override
  public int readBytes(byte[] buf, int offset, int len) {
    len = Math.min(len, remaining());
    // Returns -1, not 0, when no bytes remain or len is not positive, as stream reads do at the
    // end.
    if (len <= 0) return -1;
    System.arraycopy(data, position, buf, offset, len);
    position += len;
    return len;
  }

  @Override
  public int remaining() {
    return limit - position;
  }

  @Override
  public int writeBytes(byte[] buf) {
    ensureCapacity(buf.length);
    System.arraycopy(buf, 0, data, limit, buf.length);
    limit += buf.length;
    return buf.length;
  }

  @Override
  public int writeRange(byte[] buf, int offset, int len) {
    ensureCapacity(len);
    System.arraycopy(buf, offset, data, limit, len);
    limit += len;
    return len;
  }

  @Override
  public int acceptVisitor(ByteVisitor v) {
    return v.visit(this);
  }

  @Override
  public boolean isReadable() {
    return true;
  }

  @Override
  public boolean isExhausted() {
    return remaining() <= 0;
  }

  @Override
  public void reset() {
    position = mark;
  }

}// CLASS
