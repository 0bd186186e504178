// Stand-in for the Google IMA ads SDK (VideoProgressUpdate): a position and duration in ms.
package com.google.ads.interactivemedia.v3.api.player;

public class VideoProgressUpdate {

    /**
     * For a video whose duration is not known yet.
     */
    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1, -1);

    private final long currentTime;
    private final long duration;

    public VideoProgressUpdate(long currentTime, long duration) {
        this.currentTime = currentTime;
        this.duration = duration;
    }
}
