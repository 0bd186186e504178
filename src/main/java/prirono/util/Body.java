package prirono.util;

/**
 * The body of an HTTP message.
 */
public interface Body {
    boolean isEmpty();

    int size();

    /** Writes the body's bytes to the target. */
    int writeTo(ByteTarget target);
}
