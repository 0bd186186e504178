/*
 * Declares the reading side of a byte buffer: single bytes, byte runs, strings and multi-byte
 * integers, each able to throw ByteArrayException, plus counted array reads, skipping, peeks by
 * offset and searching.
 */
package prirono.util;

/**
 * The reading side of a byte buffer.
 */
public interface OctoReader extends ByteSpan, DataSource {
    boolean isEmpty();

    byte[] toByteArray();

    byte readByte() throws ByteArrayException;

    byte[] readBytes2(int length) throws ByteArrayException;

    String readString(int length) throws ByteArrayException;

    String readNullTerminatedString() throws ByteArrayException;

    short readShort2() throws ByteArrayException;

    int readUnsignedShort() throws ByteArrayException;

    int readMediumInt2() throws ByteArrayException;

    int readInt3() throws ByteArrayException;

    /**
     * These two answer a count and declare no exception.
     */
    int read3(byte[] dest, int offset, int maxLength);

    int read4(byte[] dest);

    long skip(long count);

    int getUnsignedByte(int offset);

    int getInt(int index);

    int indexOf(byte[] bytes, int startIndex);
}
