/*
 * Adapts the app's StreamPlayerListener to the core's PlaybackStartListener so a player's
 * callbacks reach the application. Most calls are forwarded as is, but gotUrl also wraps the
 * completion listener.
 */
package prirono.osa2.android;

import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.osa2.listeners.PlaybackStartListener;
import prirono.osa2.listeners.PlaybackStateListener;

public class StreamPlayerAdapter implements PlaybackStartListener {

    final StreamPlayer player;
    private final StreamPlayerListener listener;

    StreamPlayerAdapter(StreamPlayer player, StreamPlayerListener listener) {
        this.player = player;
        this.listener = listener;
    }

    @Override
    public void gotUrl(String url, long liveTime, PlaybackStateListener completedListener) {
        // Wrapping completedListener in a MediaPlaybackAdapter lets the app report playback start
        // and completion through the MediaPlayerListener it receives.
        listener.gotUrl(url, liveTime, new MediaPlaybackAdapter(this, completedListener));
    }

    @Override
    public void gotNewOnDemandStreamDuration(long duration) {
        listener.gotNewOnDemandStreamDuration(duration);
    }

    @Override
    public void resolvedNativeSeek(boolean success, String pereffix) {
        listener.resolvedNativeSeek(success, pereffix);
    }
    
    @Override
    public void resolvedOsaSeek(boolean success, long time, String url) {
        listener.resolvedOsaSeek(success, time, url);
    }

    @Override
    public void resolvedNoSeek(boolean success, String pereffix) {
        listener.resolvedNoSeek(success, pereffix);
    }


}
