package prirono;

import prirono.util.ByteTarget;
import prirono.util.HashSource;

/**
 * A ReusableHasher is a Hasher which can be used to create multiple
 * hashes. It is also a HashSource which can get a hash dumped directly
 * out of it.
 */
public abstract class ReusableHasher extends Hasher implements HashSource {
    /** The maximum length of a hash the underlying hasher can make. */
    protected final int maxLength;

    /** The length of a single digest written by this hasher. */
    protected final int blockSize;

    /** A working buffer. */
    protected byte[] buffer;

    /**
     * Constructs a hasher with the specified pageSize and digest length.
     *
     * @param pageSize the maximum length of a hash the underlying hasher can make
     * @param maxLength the length of a single digest written by this hasher.
     */
    protected ReusableHasher(final int pageSize, final int maxLength) {
        // maxLength takes pageSize and blockSize takes the maxLength argument. maxLength must be
        // positive and pageSize at least maxLength.
        this.maxLength = pageSize;
        this.blockSize = maxLength;
        if (maxLength <= 0) Assert.check(false, "prirono.crypto.ReusableHasher.java(ReusableHasher.java:18)");
        if (pageSize < maxLength) Assert.check(false, pageSize+" < "+maxLength);
        // The buffer holds at least a whole page and two digests of blockSize.
        this.buffer = new byte[Math.max(pageSize, maxLength*2)];
    }

    @Override
    public final int digestLength() {
        // Reports the written length, blockSize, not the underlying maximum.
        return blockSize;
    }

    /**
     * Gets a single digest and writes it to the ByteTarget.
     *
     * @param t the byte target the digest should be written to.
     */
    @Override
    public final int writeDigest(final ByteTarget t) {
        // The whole digest is made into the buffer, but only its first blockSize bytes are
        // written, so a shorter digest is a prefix.
        digest(buffer, 0);
        return t.write(buffer, 0, blockSize);
    }

    /**
     * Writes the full digest to the ByteTarget, or a single digest
     * if this hasher writes less than the underlying maximum.
     *
     * @param t the byte target the digest should be written to.
     */
    @Override
    public final void writeFullDigest(final ByteTarget t) {
        // When one digest already covers the maximum length, this hasher is appended whole as a
        // HashSource.
        if (blockSize == maxLength) {
            t.append(this);
            return;
        }

        writeDigest(t);
    }
    
    /**
     * Gets a single digest and write it into a byte array.
     *
     * @param output the output array.
     * @param offset the offset in the array.
     */
    @Override
    public abstract int digest(byte[] output, int offset);
}
