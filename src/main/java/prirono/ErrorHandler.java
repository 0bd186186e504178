package prirono;

/**
 * Told of errors thrown by a component's tasks.
 */
public interface ErrorHandler {
    void onError(Throwable t);
}
