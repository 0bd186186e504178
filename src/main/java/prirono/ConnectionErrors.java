package prirono;

public class ConnectionErrors {
    public static TaskDescriptor CLOSED;
}
