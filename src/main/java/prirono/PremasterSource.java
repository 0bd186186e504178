package prirono;

import prirono.util.ByteTarget;

public abstract class PremasterSource {
    public void close() {
    }

    public void generatePremaster(ByteTarget a0) {
    }

    public int outputLength() {
        return 0;
    }

    public int readInto(byte[] a0, int a1, int a2) {
        return 0;
    }

    public Object secret() {
        return null;
    }

    public int skipBytes(int a0) {
        return 0;
    }
}
