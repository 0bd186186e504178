package prirono;

/**
 * An operation this object does not support.
 */
public class UnsupportedOperation extends RuntimeException {
}
