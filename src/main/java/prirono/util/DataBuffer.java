package prirono.util;

/**
 * A growable byte buffer that text is written into as UTF-8.
 */
public interface DataBuffer {
    int writeByte(int b);

    void ensureWritable(int count);

    int writeUtf8(String text);

    /** The unread bytes as UTF-8 text, leaving them unread. */
    String readUtf8();

    int drainTo(ByteTarget target);
}
