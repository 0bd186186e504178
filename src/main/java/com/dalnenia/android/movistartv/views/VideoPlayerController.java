/*
 * Coordinates the IMA ads SDK with a CustomVideoPlayer. play() either starts the content directly
 * or sends an ads request, and the loader answers in onAdsManagerLoaded or onAdError. The
 * manager's events then pause the content before each ad break and resume it afterwards. The flags
 * isAdDisplayed, contentLoaded and contentCompleted are shared by the SDK callbacks, the player
 * callback and resumeContent. setContentVideo, and setAds when ads are wanted, must be called
 * before play(), because play() reads the ad tag and the content URL is read on the first
 * resumeContent.
 */
package com.dalnenia.android.movistartv.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dalnenia.android.movistartv.interfaces.VideoPlayer;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

/**
 * Plays the ads of an ad tag in the ad container and the content in the CustomVideoPlayer: the
 * content starts when the ads are over, or at once when there is no ad tag or no ad can be shown.
 */
public class VideoPlayerController implements AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener, AdEvent.AdEventListener {

    private CustomVideoPlayer videoPlayer;
    private ViewGroup adUiContainer;
    private ProgressBar progressBar;

    private ImaSdkFactory imaSdkFactory;
    private AdsLoader adsLoader;
    private AdsManager adsManager;

    /**
     * Read only on the first resumeContent, so changing it after the content has been loaded has
     * no effect.
     */
    private String contentVideoUrl;
    private String adTagUrl;
    /**
     * Set from CONTENT_PAUSE_REQUESTED until CONTENT_RESUME_REQUESTED or an ad error; while set,
     * the progress provider reports the content time as not ready.
     */
    private boolean isAdDisplayed;
    /**
     * Set on the first resumeContent so that setVideoPath runs once; later resumes skip it and
     * only call play().
     */
    private boolean contentLoaded;
    /**
     * Set when the content ends; it keeps the CONTENT_RESUME_REQUESTED that follows the post-rolls
     * from playing the content again.
     */
    private boolean contentCompleted;

    public VideoPlayerController(Context context, CustomVideoPlayer videoPlayer, ViewGroup adUiContainer, ProgressBar progressBar) {
        this.videoPlayer = videoPlayer;
        this.adUiContainer = adUiContainer;
        this.progressBar = progressBar;

        imaSdkFactory = ImaSdkFactory.getInstance();
        // One loader per controller, reused by every play() call; this controller listens for both
        // its errors and its loaded managers.
        adsLoader = imaSdkFactory.createAdsLoader(context);
        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);

        // The end of the content lets the loader play the post-rolls.
        videoPlayer.addPlayerCallback(new VideoPlayer.PlayerCallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onPlay() {
            }

            @Override
            public void onCompleted() {
                contentCompleted = true;
                adsLoader.contentComplete();
            }

            @Override
            public void onError() {
            }

            @Override
            public void onResume() {
            }
        });
    }

    public void setContentVideo(String contentVideoUrl) {
        this.contentVideoUrl = contentVideoUrl;
    }

    public void setAds(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    /**
     * Requests the ads of the ad tag; without one the content plays at once.
     */
    public void play() {
        // A null or empty tag skips the SDK entirely.
        if (adTagUrl == null || adTagUrl.isEmpty()) {
            resumeContent();
            return;
        }
        AdDisplayContainer adDisplayContainer = imaSdkFactory.createAdDisplayContainer();
        adDisplayContainer.setAdContainer(adUiContainer);

        AdsRequest request = imaSdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        request.setAdDisplayContainer(adDisplayContainer);
        // The SDK polls this provider for the content position and uses it to schedule mid-roll
        // breaks.
        request.setContentProgressProvider(new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                // A duration of 0 or less means the content has no length yet, for example before
                // resumeContent set its path, so the SDK gets no progress until then.
                if (isAdDisplayed || videoPlayer.getDuration() <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(videoPlayer.getCurrentPosition(), videoPlayer.getDuration());
            }
        });
        // The answer arrives later, in onAdsManagerLoaded on success or in onAdError on failure.
        adsLoader.requestAds(request);
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        adsManager = adsManagerLoadedEvent.getAdsManager();
        adsManager.addAdErrorListener(this);
        adsManager.addAdEventListener(this);
        // init() loads the ads; the LOADED event it leads to is what calls start() below.
        adsManager.init();
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        switch (adEvent.getType()) {
            case LOADED:
                adsManager.start();
                break;
            case CONTENT_PAUSE_REQUESTED:
                // The ad takes the screen: the content waits where it is.
                isAdDisplayed = true;
                progressBar.setVisibility(ProgressBar.GONE);
                videoPlayer.pause();
                break;
            // After the last post-roll, contentCompleted is already true, so the finished content
            // is not started again.
            case CONTENT_RESUME_REQUESTED:
                isAdDisplayed = false;
                if (!contentCompleted) {
                    resumeContent();
                }
                break;
            case ALL_ADS_COMPLETED:
                // After the first destroy the field is null, so a repeated event cannot call
                // destroy on a released manager.
                if (adsManager != null) {
                    adsManager.destroy();
                    adsManager = null;
                }
                break;
        }
    }

    /**
     * An ad that cannot be shown gives way to the content.
     */
    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        // Clearing the flag lets the progress provider report content time again.
        isAdDisplayed = false;
        resumeContent();
    }

    /**
     * Every call ends in play(); only the first one also sets the video path.
     */
    private void resumeContent() {
        if (!contentLoaded) {
            videoPlayer.setVideoPath(contentVideoUrl);
            contentLoaded = true;
        }
        videoPlayer.play();
    }
}
