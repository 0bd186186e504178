package prirono;

public class ConnectionErrors {
    /** The reason of a connection that was closed already when it was handed over. */
    public static final TaskDescriptor CLOSED = ReasonFactory.newReason(40102, "Connection closed");
}
