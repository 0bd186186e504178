package prirono;

/**
 * A connection being made; the callback runs once it is made.
 */
public interface ConnectHandle {
    void setCallback(Runnable onConnected);
}
