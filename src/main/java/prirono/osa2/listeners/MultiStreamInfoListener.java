package prirono.osa2.listeners;

/**
 * Told the streams of a multi-stream.
 */
public interface MultiStreamInfoListener {
    void gotBaseStreamInfo(String name, int size);

    void gotMultiStreamInfo(String[] names, int[] sizes);
}
