package prirono.util;

/**
 * A range of stream offsets outside the bytes a buffer holds.
 */
public class ByteRangeException extends RuntimeException {
    public ByteRangeException(long offset, int length, long start, long end) {
        super("Range " + offset + "+" + length + " is outside " + start + ".." + end);
    }
}
