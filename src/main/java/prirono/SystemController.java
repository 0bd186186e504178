package prirono;

/**
 * Something the streaming system controls besides its streams, such as an HTTP tunnel: it counts
 * the bytes it moved (in the current segment and in total).
 */
public abstract class SystemController {
    protected int segmentBytes;

    protected int totalBytes;

    public int getSegmentBytes() {
        return segmentBytes;
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    public void resetCounters() {
        segmentBytes = 0;
        totalBytes = 0;
    }
}
