package prirono;

/**
 * Told when a connection becomes readable.
 */
public interface ReadListener {
    void onReadable();
}
