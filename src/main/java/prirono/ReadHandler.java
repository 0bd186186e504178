package prirono;

/**
 * Reads from a connection when it becomes readable.
 */
public abstract class ReadHandler {
    public abstract void onReadable();
}
