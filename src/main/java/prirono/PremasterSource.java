package prirono;

import prirono.util.ByteTarget;
import prirono.util.OctoBuffer;

/**
 * Makes a premaster secret and writes it out; a source may be read like a stream.
 */
public abstract class PremasterSource {
    public abstract void generatePremaster(ByteTarget target);

    public abstract int outputLength();

    public abstract int readInto(byte[] buffer, int offset, int length);

    public abstract int skipBytes(int count);

    public abstract void close();

    /** The secret itself: the premaster the source generates. */
    public byte[] secret() {
        final OctoBuffer secret = new OctoBuffer();
        generatePremaster(secret);
        return secret.toByteArray();
    }
}
