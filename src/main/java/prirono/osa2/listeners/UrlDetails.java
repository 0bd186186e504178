package prirono.osa2.listeners;

/**
 * What comes with a stream URL: the listener that the media player's playback state is told to.
 */
public interface UrlDetails extends PlaybackStateListener {
}
