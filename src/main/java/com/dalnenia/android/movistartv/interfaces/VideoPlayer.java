/*
 * Playback control contract with a nested callback for pause, play, completion, error and resume
 * events. Callers register callbacks, set a video path, then drive playback through play, pause,
 * seek and stop, and read the duration and position.
 */
package com.dalnenia.android.movistartv.interfaces;

public interface VideoPlayer {

    public static interface PlayerCallback{
        public void onPause();
        public void onPlay();
        public void onCompleted();
        public void onError();
        public void onResume();
    }

    public void addPlayerCallback(PlayerCallback playerCallback);

    public int getDuration();

    public int getCurrentPosition();

    public void stopPlayback();

    public void pause();

    public void play();

    public void setVideoPath(String videoPath);

    public void seekTo(int seconds);

}
