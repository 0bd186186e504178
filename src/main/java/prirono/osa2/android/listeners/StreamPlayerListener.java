package prirono.osa2.android.listeners;

/**
 * The app's listener of a stream player: the URL to play (with the listener the media player
 * reports to), a new on-demand duration, and how the stream can seek.
 */
public interface StreamPlayerListener {
    void gotUrl(String url, long time, MediaPlayerListener mediaPlayerListener);

    void gotNewOnDemandStreamDuration(long duration);

    void resolvedNativeSeek(boolean live, String playerId);

    void resolvedNoSeek(boolean live, String playerId);

    void resolvedOsaSeek(boolean live, long duration, String playerId);
}
