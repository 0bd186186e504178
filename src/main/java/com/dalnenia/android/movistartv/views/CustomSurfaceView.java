package com.dalnenia.android.movistartv.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.MediaController;

import prirono.osa2.android.StreamPlayer;

/**
 * Surface of the Prirono path and the media controls over it: play and pause go to the
 * MediaPlayer that draws on this surface, seeks go to the StreamPlayer (on-demand streams), since
 * the MediaPlayer only plays what the stream player hands it. A touch shows or hides the controls,
 * as VideoView does on the native path.
 */
public class CustomSurfaceView extends SurfaceView implements MediaController.MediaPlayerControl {

    private MediaPlayer mediaPlayer;
    private MediaController mediaController;
    private boolean canSeek;
    private StreamPlayer streamPlayer;

    public CustomSurfaceView(Context context, MediaPlayer mediaPlayer, MediaController mediaController, boolean canSeek) {
        super(context);
        this.mediaPlayer = mediaPlayer;
        this.mediaController = mediaController;
        this.canSeek = canSeek;
    }

    public void setStreamPlayer(StreamPlayer streamPlayer) {
        this.streamPlayer = streamPlayer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
        return true;
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * Asks the stream player for the stream from that position (ms); it hands the MediaPlayer a
     * new URL.
     */
    @Override
    public void seekTo(int pos) {
        if (streamPlayer != null) {
            streamPlayer.requestPlayOndemandTimePosition(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return canSeek;
    }

    @Override
    public boolean canSeekForward() {
        return canSeek;
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }
}
