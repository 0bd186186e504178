package prirono.runtime;

/**
 * Facts of the running Java runtime.
 */
public final class RuntimeInfo {
    private RuntimeInfo() {
    }

    /** Milliseconds of a clock that never goes back, for measuring intervals. */
    public static long getMonotonicTime() {
        return System.nanoTime() / 1000000L;
    }

    public static String getOsVersion() {
        return System.getProperty("os.version");
    }
}
