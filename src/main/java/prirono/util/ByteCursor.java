package prirono.util;

/**
 * A position in a buffer, taken when the cursor is made.
 */
public final class ByteCursor {
    public final OctoBuffer buffer;

    public final int position;

    public ByteCursor(OctoBuffer buffer) {
        this.buffer = buffer;
        this.position = buffer.readPosition();
    }
}
