package prirono;

/**
 * How long to wait before a retry, in milliseconds.
 */
public interface RetryDelay {
    long getMillis();
}
