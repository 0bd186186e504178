package prirono;

/**
 * A value with a type: an HTTP status code for it and its payload.
 */
public interface TypedValue extends ErrorSource, ShutdownReason {
    int getHttpCode();

    Object getPayload();
}
