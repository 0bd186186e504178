package prirono.util;

/**
 * Bytes read from the front.
 */
public interface ByteSource {
    int remaining();

    long skip(long count);

    boolean isExhausted();

    default boolean atEnd() {
        return isExhausted();
    }

    byte readByte() throws ByteArrayException;

    /** Reads two bytes as an unsigned big-endian number. */
    int readInt16() throws ByteArrayException;

    /** Reads three bytes as an unsigned big-endian number. */
    int readInt24() throws ByteArrayException;

    /** Marks the position offset bytes after the current one. */
    void setMark(int offset);

    /** A source over the next count bytes (fewer if fewer remain) that leaves this one unread. */
    ByteSource limit(int count);
}
