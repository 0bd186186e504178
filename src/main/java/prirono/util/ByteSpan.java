package prirono.util;

/**
 * A run of bytes that can be copied out.
 */
public interface ByteSpan {
    int size();

    /** Writes length bytes of the array from offset; answers the count. */
    int write(byte[] dest, int offset, int length);
}
