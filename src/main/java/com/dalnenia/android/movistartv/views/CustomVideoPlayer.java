package com.dalnenia.android.movistartv.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.dalnenia.android.movistartv.interfaces.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Content player of the ads path: a VideoView that hides the progress bar once the video is
 * prepared and reports its state changes to every added PlayerCallback.
 */
public class CustomVideoPlayer extends VideoView implements VideoPlayer {

    private final List<PlayerCallback> playerCallbacks = new ArrayList<PlayerCallback>(1);
    private ProgressBar progressBar;

    public CustomVideoPlayer(Context context, ProgressBar progressBar) {
        super(context);
        this.progressBar = progressBar;

        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                CustomVideoPlayer.this.progressBar.setVisibility(ProgressBar.GONE);
            }
        });

        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                for (PlayerCallback callback : playerCallbacks) {
                    callback.onCompleted();
                }
            }
        });

        // Returning true keeps VideoView from showing its own error dialog.
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                for (PlayerCallback callback : playerCallbacks) {
                    callback.onError();
                }
                return true;
            }
        });
    }

    @Override
    public void addPlayerCallback(PlayerCallback playerCallback) {
        playerCallbacks.add(playerCallback);
    }

    /**
     * Playback begins once the video is prepared.
     */
    @Override
    public void play() {
        start();
        for (PlayerCallback callback : playerCallbacks) {
            callback.onPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        for (PlayerCallback callback : playerCallbacks) {
            callback.onPause();
        }
    }
}
