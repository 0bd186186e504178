package prirono.osa2.listeners;

/**
 * Told information about the stream.
 */
public interface StreamInfoListener {
    void gotStreamInfo(String key, String value);
}
