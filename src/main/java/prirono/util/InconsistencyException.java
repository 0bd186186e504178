package prirono.util;

/**
 * A data structure found in a state it can never be in.
 */
public class InconsistencyException extends RuntimeException {
    public InconsistencyException() {
        super("Inconsistent state");
    }
}
