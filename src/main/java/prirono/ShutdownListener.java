package prirono;

/**
 * Told when something it depends on shut down, with the error.
 */
public interface ShutdownListener {
    void dependentShutdown(ErrorCode error);
}
