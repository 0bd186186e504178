package com.dalnenia.android.movistartv.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;

/**
 * VideoView that plays IMA ads and then content on one surface. adsAlreadyShowed switches from the
 * ad phase to the content phase. Once contentAlreadyShowed is set, start, stop, pause and resume
 * do nothing.
 */
public class NativeAdsVideoPlayer extends VideoView implements VideoAdPlayer, AdErrorEvent.AdErrorListener,  AdsLoader.AdsLoadedListener, AdEvent.AdEventListener, MediaPlayer.OnCompletionListener{

    private enum PlaybackState {
        STOPPED,
        PAUSED,
        PLAYING
    }

    /**
     * Holds the SDK's callbacks plus the PlayerCallback that init() adds.
     */
    private final ArrayList<VideoAdPlayerCallback> callbacks =
            new ArrayList<VideoAdPlayerCallback>(1);


    private MediaController controller;

    private PlaybackState adPlaybackState;
    private PlaybackState contentPlaybackState;
    private boolean adsAlreadyShowed;
    private boolean contentAlreadyShowed;
    private int savedVideoPosition;
    private String adsPath;
    private String contentPath;

    /** The container for ads rendering. */
    private ViewGroup adContainer;
    private AdsLoader adsLoader;
    private AdsRequest adsRequest;
    private ContentProgressProvider contentProgressProvider;
    private ImaSdkFactory imaSdkFactory;
    private AdDisplayContainer adDisplayContainer;
    private AdsManager adsManager;

    private Context context;

    /**
     * Forwards each event to every other registered callback. It skips itself so it does not call
     * itself again. It forwards only once the ad phase is over.
     */
    public class PlayerCallback implements VideoAdPlayerCallback {

        @Override
        public void onPlay() {
            if(adsAlreadyShowed){
                for(VideoAdPlayerCallback callback: callbacks){
                    if (callback != this) callback.onPlay();
                }
            }

        }

        @Override
        public void onVolumeChanged(int i) {

        }


        @Override
        public void onPause() {

            if(adsAlreadyShowed){
                for(VideoAdPlayerCallback callback: callbacks){
                    if (callback != this) callback.onPause();
                }
            }

        }

        @Override
        public void onResume() {
            if(adsAlreadyShowed){
                for(VideoAdPlayerCallback callback: callbacks){
                    if (callback != this) callback.onResume();
                }
            }

        }

        @Override
        public void onEnded() {

            if(adsAlreadyShowed){
                for(VideoAdPlayerCallback callback: callbacks){
                    if (callback != this) callback.onEnded();
                }
            }else{
                // While ads are pending, an end event instead tells the loader the content is
                // complete and locks the content state.
                contentComplete();
                contentAlreadyShowed = true;
            }

        }

        @Override
        public void onError() {
            if(adsAlreadyShowed){
                for(VideoAdPlayerCallback callback: callbacks){
                    if (callback != this) callback.onError();
                }
            }
        }
    }

    public NativeAdsVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdsVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor runs init() and creates the ads loader. Views inflated from XML get
     * neither.
     */
    public NativeAdsVideoPlayer(Context context, MediaController mc, ViewGroup viewGroup) {
        super(context);
        this.context = context;
        this.adContainer = viewGroup;
        setMediaController(mc);
        init();
        imaSdkFactory = ImaSdkFactory.getInstance();
        adsLoader = imaSdkFactory.createAdsLoader(context);
        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);

    }


    @Override
    public void loadAd(String s) {
    }

    @Override
    public void playAd() {

        // Starting plays the ad on the VideoView, and only from STOPPED.
        if (adPlaybackState == PlaybackState.STOPPED) {
            adPlaybackState = PlaybackState.PLAYING;
            super.start();
        }
    }

    /**
     * Pauses the ad.
     *
     * Only has an effect if the ad is PLAYING.
     */
    @Override
    public void pauseAd() {
        if (adPlaybackState == PlaybackState.PLAYING) {
            adPlaybackState = PlaybackState.PAUSED;
            adsManager.pause();
        }
    }

    /**
     * Resumes the ad.
     *
     * Only has an effect if the ad is PAUSED.
     */
    @Override
    public void resumeAd() {
        if (adPlaybackState == PlaybackState.PAUSED) {
            adPlaybackState = PlaybackState.PLAYING;
            adsManager.resume();
        }
    }

    /**
     * Stops the ad.
     *
     * Only has an effect if the ad is PLAYING.
     * The player will transition to the STOPPED state and the ad is skipped.
     */
    @Override
    public void stopAd() {
        if (adPlaybackState == PlaybackState.PLAYING) {
            adPlaybackState = PlaybackState.STOPPED;
            // Skipping also ends the ad phase, so the next start() plays content instead of
            // requesting ads again.
            adsAlreadyShowed = true;
            adsManager.skip();
        }
    }

    /**
     * Adds a callback.
     *
     * @param videoAdPlayerCallback The callback to add.
     */
    @Override
    public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
        callbacks.add(videoAdPlayerCallback);
    }

    /**
     * Removes a callback.
     *
     * @param videoAdPlayerCallback The callback to remove.
     */
    @Override
    public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
        callbacks.remove(videoAdPlayerCallback);
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        if (adsAlreadyShowed || getDuration() <= 0) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        return new VideoProgressUpdate(getCurrentPosition(),getDuration());
    }

    public void init(){
        adPlaybackState = PlaybackState.STOPPED;
        contentPlaybackState = PlaybackState.STOPPED;
        adsAlreadyShowed = false;
        contentAlreadyShowed = false;
        savedVideoPosition = 0;
        controller = new MediaController(getContext());
        controller.setAnchorView(this);

        contentProgressProvider = new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                if (!adsAlreadyShowed || getDuration() <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(getCurrentPosition(),
                        getDuration());
            }
        };

        // On completion the player is reset and reattached to the surface so it can play again.
        // A completion while no ad plays is the content's: it tells the loader and marks the content
        // done. An ad completion marks the ad phase finished and notifies the SDK's callbacks once.
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.reset();
                mediaPlayer.setDisplay(getHolder());
                if (adPlaybackState != PlaybackState.PLAYING) {
                    contentComplete();
                    NativeAdsVideoPlayer.this.onCompletion(mediaPlayer);
                    return;
                }
                adPlaybackState = PlaybackState.STOPPED;
                adsAlreadyShowed = true;
                for(VideoAdPlayerCallback callback: callbacks){
                    if (!(callback instanceof PlayerCallback)) callback.onEnded();
                }
            }
        });

        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                adPlaybackState = PlaybackState.STOPPED;
                for(VideoAdPlayerCallback callback: callbacks){
                    callback.onError();
                }
                // Returning true marks the error as handled, so VideoView neither shows its error
                // dialog nor calls the completion listener.
                return true;

            }
        });

        // VideoAdPlayer required events
        addCallback(new PlayerCallback());

    }

    /**
     * {@inheritDoc}
     *
     * Implements the AdErrorListener interface.
     */
    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        // Any ad error falls back to content: the ad phase counts as done.
        adsAlreadyShowed = true;
        resumeContentAfterAds();
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        // Get AdsManager from event.
        adsManager = adsManagerLoadedEvent.getAdsManager();
        // These ad error and event listeners are for all ads.
        adsManager.addAdEventListener(this);

        adsManager.addAdErrorListener(this);
        // The manager is only initialised here. The LOADED event in onAdEvent starts it.
        adsManager.init();
    }


    @Override
    public void onAdEvent(AdEvent adEvent) {
        switch (adEvent.getType()) {
            case LOADED:
                adsManager.start();
                break;
            case CONTENT_PAUSE_REQUESTED:
                pauseForAdsPlayback();
                break;
            case CONTENT_RESUME_REQUESTED:
                resumeContentAfterAds();
                break;
            case ALL_ADS_COMPLETED:
                if (adsManager != null) {
                    // Releases the manager once every ad has finished.
                    adsManager.destroy();
                    adsManager = null;
                }
                break;
        }
    }


    /**
     * Plays the media file.
     */
    @Override
    public void start() {
        // The first call only requests ads. Content starts on a later call, after the ad phase,
        // and only from STOPPED.
        if(!contentAlreadyShowed) {
            if (!adsAlreadyShowed) {
                requestAds();
            } else {
                if (contentPlaybackState == PlaybackState.STOPPED) {
                    contentPlaybackState = PlaybackState.PLAYING;
                    super.start();
                }
            }
        }
    }

    /**
     * Stops the media file.
     */
    @Override
    public void stopPlayback() {
        if(!contentAlreadyShowed) {
            if (!adsAlreadyShowed) {
                stopAd();
            } else {
                if (contentPlaybackState == PlaybackState.PLAYING) {
                    contentPlaybackState = PlaybackState.STOPPED;
                    super.stopPlayback();
                }
            }
        }
    }

    /**
     * Pauses the media file.
     */
    @Override
    public void pause() {
        // The position is saved before any branch, so it is also saved during the ad phase.
        savePosition();
        if(!contentAlreadyShowed) {
            if (!adsAlreadyShowed) {
                pauseAd();
            } else {
                if (contentPlaybackState == PlaybackState.PLAYING) {
                    contentPlaybackState = PlaybackState.PAUSED;
                    // Pausing content stops the player. resume() then seeks back to
                    // savedVideoPosition.
                    super.stopPlayback();
                }
            }
        }
    }

    /**
     * Resumes the media file.
     */
    @Override
    public void resume() {
        if(!contentAlreadyShowed) {
            if (!adsAlreadyShowed) {
                resumeAd();
            } else {
                restorePosition();
                if (contentPlaybackState == PlaybackState.PAUSED) {
                    contentPlaybackState = PlaybackState.PLAYING;
                    super.resume();
                    super.start();
                }
            }
        }
    }

    @Override
    public void setVideoPath(String path) {
        // Kept as the content that plays once the ads are done.
        contentPath = path;
        super.setVideoPath(path);
    }

    public void setAdsPath(String path){
        adsPath = path;
    }


    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        contentAlreadyShowed = true;

    }

    /**
     * Saves the current playback position in the media file.
     */
    public void savePosition() {
        savedVideoPosition = getCurrentPosition();
    }

    /**
     * Restores the media file to the last save position.
     */
    public void restorePosition() {
        seekTo(savedVideoPosition);
    }

    /**
     * Pauses the video to show linear ads.
     */
    public void pauseForAdsPlayback() {
        // Save first, because stopping drops the current position.
        savePosition();
        stopPlayback();
    }

    /**
     * Resumes the content after an ad break.
     */
    public void resumeContentAfterAds() {
        // Does nothing unless setVideoPath gave a non-empty content path.
        if (contentPath != null && !contentPath.isEmpty()) {
            setVideoPath(contentPath);
            // The seek comes after setting the path so it applies to the newly loaded content.
            restorePosition();
            if(!contentAlreadyShowed){
                start();
            }else{
                stopPlayback();
            }
        }
    }

    private void requestAds(){
        requestAds(adsPath);
    }

    /**
     * Submits an ad request to fetch the ad, should be called when play is
     * pressed for the first time.
     *
     * @param url The ad tag URL.
     */
    public void requestAds(String url) {
        // Each request builds a new container and request. It binds this view as the ad player and
        // adContainer as the ad UI parent.
        adDisplayContainer = imaSdkFactory.createAdDisplayContainer();
        adDisplayContainer.setPlayer(this);
        adDisplayContainer.setAdContainer(adContainer);

        adsRequest = imaSdkFactory.createAdsRequest();
        adsRequest.setAdTagUrl(url);
        adsRequest.setAdDisplayContainer(adDisplayContainer);
        adsRequest.setContentProgressProvider(contentProgressProvider);

        adsLoader.requestAds(adsRequest);
    }

    /**
     * Tells the ads loader that the content has finished.
     */
    public void contentComplete() {
        adsLoader.contentComplete();
    }
}
