package prirono;

/**
 * A connection being made; the callback runs once it is made (or has failed).
 */
public interface ConnectHandle {
    void setCallback(Runnable onConnected);

    /** The connection made; null until it is made, and when it failed. */
    Connection getConnection();
}
