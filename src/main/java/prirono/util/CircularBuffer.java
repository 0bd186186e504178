package prirono.util;

/**
 * Bytes held in a ring buffer: from start to end of the array, wrapped past its end when
 * isWrapped; consume drops bytes from the start.
 */
public interface CircularBuffer {
    byte[] getArray();

    int getStart();

    int getEnd();

    int length();

    boolean isWrapped();

    void consume(int count);
}
