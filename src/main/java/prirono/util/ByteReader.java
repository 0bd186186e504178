package prirono.util;

/**
 * Combines a byte view with stream-style reading: typed reads of bytes, shorts, ints, UTF and
 * fixed-length strings that throw ByteArrayException, plus skip and a cursor.
 */
public interface ByteReader extends ByteView, ByteStream {
    byte[] readBytes(int n) throws ByteArrayException;
    int readInt() throws ByteArrayException;
    byte readByte() throws ByteArrayException;
    int readUnsignedShort() throws ByteArrayException;
    short readShort() throws ByteArrayException;
    int readUnsignedByte() throws ByteArrayException;
    long longLength();
    int read(byte[] b, int offset, int len);
    String readString(int n) throws ByteArrayException;
    ByteCursor cursor();
    long skip(long n);

    String readUTF() throws ByteArrayException;

    int read() throws ByteArrayException;
}
