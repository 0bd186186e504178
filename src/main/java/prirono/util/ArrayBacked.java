package prirono.util;

/**
 * Bytes held in an array: the array, the stream offset of the first byte, where reading starts
 * in the array, and how many bytes there are.
 */
public interface ArrayBacked {
    byte[] array();

    long getOffset();

    int readPosition();

    int size();
}
