// Stand-in for the Google IMA ads SDK (VideoAdPlayer): the app's player as the ads SDK drives it,
// and the callbacks it reports playback to.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {

    interface VideoAdPlayerCallback {
        void onPlay();

        void onVolumeChanged(int percent);

        void onPause();

        void onResume();

        void onEnded();

        void onError();
    }

    void loadAd(String url);

    void playAd();

    void pauseAd();

    void resumeAd();

    void stopAd();

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    VideoProgressUpdate getAdProgress();
}
