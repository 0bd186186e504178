package prirono;

/**
 * An entry of the log: when it was made, its description and its detail.
 */
public class LogEntry {
    public String description;

    public Object detail;

    /** The time the entry was made, in milliseconds since 1970. */
    public long time;

    /** The time of the entry; now is the time it is written at. */
    public long timeAt(long now) {
        return time;
    }
}
