package prirono;

import prirono.util.ByteTarget;

/**
 * A message digest: bytes go in through update, and digest writes the result.
 */
public abstract class Hasher {
    public abstract int update(byte[] data, int offset, int length);

    public abstract int updateByte(int b);

    /** Writes the digest of the bytes so far at offset; answers its length. */
    public abstract int digest(byte[] output, int offset);

    public abstract int digestLength();

    public abstract int writeDigest(ByteTarget target);

    public abstract void writeFullDigest(ByteTarget target);

    /** Sets the state to that of an empty message; each digest with a state overrides it. */
    public void initState() {
    }

    public void reset() {
        initState();
    }

    public int update(byte[] data) {
        return update(data, 0, data.length);
    }

    public int digestInto(byte[] output) {
        return digest(output, 0);
    }

    public byte[] doFinal() {
        final byte[] result = new byte[digestLength()];
        digest(result, 0);
        return result;
    }
}
