/*
 * An abstract stream whose default methods do nothing: reads, size and skips all report zero
 * bytes.
 */
package prirono;

import prirono.util.ByteTarget;

public abstract class StreamBase {
    public void close() {
    }

    public int read(byte[] bytes, int value, int value2) {
        return 0;
    }

    public void setReadListener(ByteTarget byteTarget) {
    }

    public int size() {
        return 0;
    }

    public int skipBytes(int value) {
        return 0;
    }
}
