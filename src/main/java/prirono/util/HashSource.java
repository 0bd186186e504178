package prirono.util;

/**
 * Something a digest can be written out of.
 */
public interface HashSource {
    int writeDigest(ByteTarget target);
}
