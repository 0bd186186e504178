package prirono.util;

/**
 * A counter that can be shared between threads.
 */
public final class Counter {
    private long value;

    public Counter() {
        this(0L);
    }

    public Counter(long start) {
        value = start;
    }

    /** Adds to the counter; answers the new value. */
    public synchronized long add(int amount) {
        value += amount;
        return value;
    }

    /** Answers the value and counts one up. */
    public synchronized long next() {
        return value++;
    }

    public synchronized long get() {
        return value;
    }

    public synchronized void reset() {
        value = 0;
    }
}
