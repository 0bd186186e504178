package prirono.util;

/**
 * A run of bytes that can be copied out whole.
 */
public interface ByteSlice {
    byte[] toByteArray();
}
