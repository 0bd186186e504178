package prirono;

import prirono.util.CharArrayBuilder;

/**
 * A clock that components read their time from.
 */
public interface Clock {
    long readTime();

    /** Whether the clock is set to the common time. */
    boolean isSynchronized();

    /** Describes the clock, for a log message. */
    void appendState(CharArrayBuilder out);
}
