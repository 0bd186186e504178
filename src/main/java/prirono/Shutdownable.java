package prirono;

/**
 * Something that can be shut down, with the default reason or a given one.
 */
public interface Shutdownable {
    void shutdown();

    void shutdown(ErrorCode reason);
}
