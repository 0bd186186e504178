package prirono;

import prirono.util.Counter;

/**
 * Something the streaming system controls besides its streams, such as an HTTP tunnel: it counts
 * the bytes it moved, those the players sent (input) and those passed to them (output, the
 * media). Segment bytes are the output, total bytes both ways; both count from the last reset.
 */
public abstract class SystemController {
    protected final Counter input = new Counter();

    protected final Counter output = new Counter();

    public int getSegmentBytes() {
        return (int) output.get();
    }

    public int getTotalBytes() {
        return (int) (input.get() + output.get());
    }

    public void resetCounters() {
        input.reset();
        output.reset();
    }
}
