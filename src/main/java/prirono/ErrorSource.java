package prirono;

/**
 * Something an error can come from; its class names it in error chains.
 */
public interface ErrorSource {
}
