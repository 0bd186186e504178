package prirono.osa2.listeners;

/**
 * Told when the media player starts and completes playback.
 */
public interface PlaybackStateListener {
    void playbackStarted();

    void playbackCompleted();
}
