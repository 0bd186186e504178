package prirono.streamapi;

/**
 * Time information of a stream, as reported with the wall clock at which it was read.
 */
public abstract class TimeInfo {
    public final boolean live;

    public final long wallClock;

    /** The current stream time, -1 if unknown. */
    public final long current;

    protected TimeInfo(boolean live, long wallClock, long current) {
        this.live = live;
        this.wallClock = wallClock;
        this.current = current;
    }
}
