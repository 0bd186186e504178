package prirono.util;

/**
 * Takes bytes. An implementation gives write, writeRange or writeBytes (array, offset, length);
 * the others answer through it.
 */
public interface ByteTarget extends ByteSink {
    default int write(byte[] data, int offset, int length) {
        return writeRange(data, offset, length);
    }

    default int writeRange(byte[] data, int offset, int length) {
        return writeBytes(data, offset, length);
    }

    default int writeBytes(byte[] data, int offset, int length) {
        return write(data, offset, length);
    }

    default void accept(byte[] data) {
        write(data, 0, data.length);
    }

    /** Takes the digest of the source. */
    default void append(HashSource source) {
        source.writeDigest(this);
    }
}
