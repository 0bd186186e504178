package prirono;

import prirono.util.ByteTarget;

public abstract class StreamBase {
    public void close() {
    }

    public int read(byte[] a0, int a1, int a2) {
        return 0;
    }

    public void setReadListener(ByteTarget a0) {
    }

    public int size() {
        return 0;
    }

    public int skipBytes(int a0) {
        return 0;
    }
}
