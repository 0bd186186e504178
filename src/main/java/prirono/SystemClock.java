package prirono;

/**
 * The machine's clocks in milliseconds: elapsed() for intervals, time() for the wall clock.
 */
public final class SystemClock {
    private SystemClock() {
    }

    public static long elapsed() {
        return System.nanoTime() / 1000000L;
    }

    public static long time() {
        return System.currentTimeMillis();
    }
}
