package prirono;

import prirono.util.ByteTarget;

/**
 * Makes a premaster secret and writes it out; a source may be read like a stream.
 */
public abstract class PremasterSource {
    public abstract void generatePremaster(ByteTarget target);

    public abstract int outputLength();

    public abstract int readInto(byte[] buffer, int offset, int length);

    public abstract int skipBytes(int count);

    public abstract void close();

    /** The secret itself; a source that only passes secrets on has none of its own. */
    public byte[] secret() {
        throw new UnsupportedOperationException(this + " holds no secret");
    }
}
