package prirono.osa2.listeners;

/**
 * Told how playback of a stream starts: whether and how it can seek, its URL and its duration.
 * Every callback is optional. The session reports through init*Seek, gotLiveUrl and gotDuration;
 * these reach resolved*Seek, gotUrl and gotNewOnDemandStreamDuration unless a listener takes
 * them itself.
 */
public interface PlaybackStartListener {
    default void resolvedNativeSeek(boolean success, String playerId) {
    }

    default void resolvedOsaSeek(boolean success, long duration, String playerId) {
    }

    default void resolvedNoSeek(boolean success, String playerId) {
    }

    default void initNativeSeek(boolean live, String playerId) {
        resolvedNativeSeek(live, playerId);
    }

    default void initOsaSeek(boolean live, long duration, String playerId) {
        resolvedOsaSeek(live, duration, playerId);
    }

    default void initNoSeek(boolean live, String playerId) {
        resolvedNoSeek(live, playerId);
    }

    default void gotUrl(String url, long time, PlaybackStateListener stateListener) {
    }

    default void gotLiveUrl(String url, long time, UrlDetails details) {
        gotUrl(url, time, details);
    }

    default void gotNewOnDemandStreamDuration(long duration) {
    }

    default void gotDuration(long duration) {
        gotNewOnDemandStreamDuration(duration);
    }
}
