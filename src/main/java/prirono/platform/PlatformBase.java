package prirono.platform;

/**
 * Timing and thread services of a platform.
 */
public interface PlatformBase {
    long getMonotonicTime();

    default long currentTime() {
        return getMonotonicTime();
    }

    /** How many TCP connects may run at once; zero or less means no limit. */
    default int connectLimit() {
        return 0;
    }

    /** Told when a worker thread starts or stops running; a platform that counts them overrides this. */
    default void setThreadRunning(boolean running) {
    }
}
