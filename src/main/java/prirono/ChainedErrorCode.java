package prirono;

/**
 * An error code that carries a message and the class (or other tag) of its cause along with its value.
 */
public class ChainedErrorCode extends ErrorCode {
    final String message;

    final Object cause;

    ChainedErrorCode(String message, Object cause, Object value) {
        super(value, null);
        this.message = message;
        this.cause = cause;
    }

    @Override
    public String toString() {
        return (message == null) ? cause + ": " + value : message + " (" + cause + "): " + value;
    }
}
