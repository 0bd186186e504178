package prirono.util;

/**
 * A byte buffer that reads from the front, writes at the back, and can return to a mark.
 */
public interface Markable extends ByteSource, ReadableSource, ByteTarget {
    ByteView EMPTY_VIEW = ByteView.EMPTY;

    @Override
    int read2() throws ByteArrayException;

    void mark();

    void reset();

    int writeByte(int b);

    default int writeBytes(byte[] data) {
        return writeBytes(data, 0, data.length);
    }

    /** Reads up to length bytes into dest at offset; answers the count. */
    default int readBytes(byte[] dest, int offset, int length) {
        int n = 0;
        try {
            while (n < length && !isExhausted()) dest[offset + n++] = readByte();
        } catch (ByteArrayException e) {
            // The bytes read so far are counted.
        }
        return n;
    }

    /** Lets the visitor write its bytes into this buffer. */
    default int acceptVisitor(ByteVisitor visitor) {
        return visitor.writeTo(this);
    }

    default boolean isReadable() {
        return !isExhausted();
    }
}
