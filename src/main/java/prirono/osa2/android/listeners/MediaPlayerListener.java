package prirono.osa2.android.listeners;

/**
 * Told by the app's media player when playback starts and completes.
 */
public interface MediaPlayerListener {
    void onMediaPlaybackStarted();

    void onMediaPlaybackCompleted();
}
