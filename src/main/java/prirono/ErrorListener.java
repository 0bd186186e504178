package prirono;

/**
 * An error handler that can be registered as a listener.
 */
public interface ErrorListener extends ErrorHandler {
}
