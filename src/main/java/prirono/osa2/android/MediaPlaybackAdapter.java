/*
 * Bridges the app-facing MediaPlayerListener callbacks to the PlaybackStateListener given at
 * construction. Playback start and completion are forwarded unchanged, so the app's player can
 * report its state back.
 */
package prirono.osa2.android;

import prirono.osa2.android.listeners.MediaPlayerListener;
import prirono.osa2.listeners.PlaybackStateListener;

public class MediaPlaybackAdapter implements MediaPlayerListener {

    final StreamPlayerAdapter adapter;
    private final PlaybackStateListener callback;

    MediaPlaybackAdapter(StreamPlayerAdapter adapter, PlaybackStateListener callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void onMediaPlaybackCompleted() {
        callback.playbackCompleted();
    }

    @Override
    public void onMediaPlaybackStarted() {
        callback.playbackStarted();
    }

}
