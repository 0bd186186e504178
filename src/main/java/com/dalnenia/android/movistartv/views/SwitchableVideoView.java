/*
 * Plays video inside a supplied FrameLayout in one of three modes: a plain VideoView, a VideoView
 * driven by an ad controller, or a Prirono stream rendered by a MediaPlayer onto a custom surface.
 * Each set method builds that mode's views and puts them in frameLayout, and it must run before
 * the matching play method. In the Prirono mode, setPrironoVideoView opens the Prirono system. On
 * connect, setupStream creates a StreamPlayer whose gotUrl callback feeds each URL to
 * playPrironoVideoView, which reuses the one mediaPlayer. The mediaController, progressBar and
 * isPrirono fields are shared by all modes and overwritten by whichever set method ran last.
 * prironoShutdown releases the Prirono objects.
 */
package com.dalnenia.android.movistartv.views;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.prirono.android.client.OctoStatic;
import com.prirono.android.client.PrironoPortListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import prirono.streamapi.Problem;
import prirono.osa2.android.PrironoSystem;
import prirono.osa2.android.StreamPlayer;
import prirono.osa2.android.listeners.MediaPlayerListener;
import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.osa2.listeners.PrironoSystemListener;
import prirono.osa2.listeners.ProblemListener;

/**
 * Administrador de videos, nativos y prirono.
 */

public class SwitchableVideoView {

    /**
     * Container for the ad player; it is created only by setNativeVideoAdsView.
     */
    private RelativeLayout viewGroup;
    /**
     * Assigned inside setupStream and again by onConnect with the same instance; null until
     * Prirono connects.
     */
    private StreamPlayer streamPlayer;
    private PrironoSystem prironoSystem;
    /**
     * The single player for every Prirono URL; it is created only in setPrironoVideoView, and
     * prironoShutdown releases it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Recreated by each set method, so the show and hide helpers act on the controller of the last
     * mode set up.
     */
    private MediaController mediaController;
    private CustomSurfaceView customSurfaceView;
    /**
     * Loading spinner, replaced by each set method; it is always added after the video view so it
     * draws on top in the FrameLayout.
     */
    private ProgressBar progressBar;

    private FrameLayout frameLayout;
    private Context context;
    private Activity activity;
    /**
     * Written by the port listener when Prirono reports a bound port.
     */
    private int prironoPort;

    //Video ads
    private CustomVideoPlayer customVideoPlayer;
    /**
     * Receives the same progressBar and customVideoPlayer as this class, so ad and content
     * playback run through it.
     */
    private VideoPlayerController videoPlayerController;

    //VideoView
    private VideoView videoView;

    //Para lograr saber el tipo de video q se esta visualizando.
    private boolean isPrirono;

    //Prirono auth
    private final static boolean USE_AUTH = false;

    /**
     * Surface holder taken from customSurfaceView before open(); every playPrironoVideoView call
     * attaches mediaPlayer to it.
     */
    private SurfaceHolder prironoDisplay;

    /**
     * Only stores its arguments; no view exists until one of the set methods runs.
     */
    public SwitchableVideoView(Context context, FrameLayout frameLayout){
        this.context = context;
        this.frameLayout = frameLayout;
    }

    /**
     * Native mode: adds a full-size VideoView, then a centered spinner above it.
     */
    public void setNativeVideoView(){
        isPrirono = false;

        //Reproduccion basica con videoview
        mediaController = new MediaController(context);
        videoView = new VideoView(context);

        progressBar = new ProgressBar(context);

        frameLayout.addView(videoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        frameLayout.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The controller both sits over and controls the same VideoView, so its buttons act on the
        // playback they overlay.
        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);

    }

    /**
     * Requires setNativeVideoView first, since it uses the videoView and progressBar that method
     * creates.
     */
    public void playNativeVideoView(String url) {
        progressBar.setVisibility(ProgressBar.VISIBLE);
        videoView.setVideoPath(url);

        // Playback starts only once the path is prepared, and the spinner is hidden at that
        // moment.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.start();
                progressBar.setVisibility(ProgressBar.GONE);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Returning true marks the error handled, so VideoView shows no error dialog and
                // does not call a completion listener.
                return true;
            }
        });
    }

    /**
     * Ad mode: customVideoPlayer also becomes videoView, so the media controller and the show and
     * hide helpers work on the ad-capable player.
     */
    public void setNativeVideoAdsView(){
        isPrirono = false;

        mediaController = new MediaController(context);
        viewGroup = new RelativeLayout(context);
        progressBar = new ProgressBar(context);


        // Both objects get the spinner, so either can change its visibility during ad and content
        // playback.
        customVideoPlayer = new CustomVideoPlayer(context, progressBar);
        videoPlayerController= new VideoPlayerController(context, customVideoPlayer, viewGroup, progressBar);
        videoView = customVideoPlayer;

        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);

        viewGroup.addView(videoView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The RelativeLayout fills the frame and holds the player; the spinner is added after it
        // to stay on top.
        frameLayout.addView(viewGroup, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        frameLayout.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

    }

    /**
     * Requires setNativeVideoAdsView first. It shows the spinner, gives the controller the content
     * and ad URLs, then starts it; this method never hides the spinner.
     */
    public void playNativeVideoAdsView(String contentUrl, String adsUrl) {

        progressBar.setVisibility(ProgressBar.VISIBLE);

        videoPlayerController.setContentVideo(contentUrl);
        videoPlayerController.setAds(adsUrl);

        videoPlayerController.play();
    }

    //Reproductor prirono
    public void setPrironoVideoView(final String url, final Activity activity)
    {
        // Kept in a field here; the shown methods never read it.
        this.activity = activity;
        isPrirono = true;

        mediaPlayer = new MediaPlayer();
        mediaController = new MediaController(context);
        // The surface view receives the player and controller that this method wires to it.
        customSurfaceView = new CustomSurfaceView(context, mediaPlayer, mediaController, true);

        progressBar = new ProgressBar(context);

        mediaController.setMediaPlayer(customSurfaceView);
        mediaController.setAnchorView(customSurfaceView);
        mediaController.setEnabled(true);

        frameLayout.addView(customSurfaceView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        frameLayout.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        progressBar.setVisibility(ProgressBar.VISIBLE);

        // Turns on Prirono logging before the system is created.
        OctoStatic.enableLog(true, null);

        // get a PrironoSystem instance and start using it
        prironoSystem = OctoStatic.create(context, new ProblemListener() {
            @Override
            public void gotProblem(Problem problem) {
                // Logs each system-level problem twice, as its toString and as its message.
                Log.e("Prirono", "Message: " + problem.toString());
                Log.e("Prirono", "Message: " + problem.getMessage());
            }
        }, new PrironoPortListener() {
            @Override
            public void onPortBound(String host, int load) {
                // The bound port arrives in the second argument and is kept in prironoPort.
                prironoPort = load;
            }
        });

        // Reports the player name with the SDK level as a string for both name and version, e.g.
        // "androidmediaplayer", "androidmediaplayer", "17".
        prironoSystem.addPlayerNameAndVersion("androidmediaplayer", "androidmediaplayer", Build.VERSION.SDK_INT+"");

        // Registered before open() below, since onConnect is the only place a stream player gets
        // created.
        prironoSystem.setPrironoSystemListener(new PrironoSystemListener() {

            @Override
            public void onConnect(final String authId) {
                // After connecting, it builds the stream player, gives it to the surface view and
                // asks for play; Prirono then delivers URLs through gotUrl.
                Log.e("Prirono", "Connected, setting up stream...");

                // create the stream player
                streamPlayer = setupStream(url, authId);

                customSurfaceView.setStreamPlayer(streamPlayer);

                // Request play
                streamPlayer.requestPlay();

            }
        });

        //Rendirizador del canal
        prironoDisplay = customSurfaceView.getHolder();

        // open prirono system
        prironoSystem.open();

    }

    /**
     * Called from gotUrl for every URL Prirono provides. It reuses the single mediaPlayer
     * created in setPrironoVideoView.
     */
    public void playPrironoVideoView(final Uri mediaUrl, String playerId, MediaPlayerListener mpListener) {

        // playerId comes from the stream listener and is null until a resolved callback has fired,
        // so the log can read "null now plays ...".
        Log.d("Prirono", playerId + " now plays: " + mediaUrl);

        // reset() returns the player to the idle state so that setDataSource can be called again
        // each time Prirono hands over a new URL for this player.
        mediaPlayer.reset();

        // setDataSource can throw; any exception in this block is logged, and the player is left
        // reset and unprepared.
        try {
            // Set androidmediaplayer direct to video surface
            mediaPlayer.setDisplay(prironoDisplay);
            mediaPlayer.setDataSource(context, mediaUrl);

            // Each URL's end of playback goes to the listener that Prirono passed with that URL.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    mpListener.onMediaPlaybackCompleted();
                }
            });


            //Listen to start rendering events to notify stream player

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // On API 17 and up, start is reported when the first video frame renders, not when
                // preparation ends.
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {

                        // Other info codes pass through; returning false leaves them unhandled.
                        if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                            Log.d("MediaPlayer", "START RENDERING");
                            mpListener.onMediaPlaybackStarted();
                        }
                        return false;
                    }
                });
            }
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Log.d("MediaPlayer", "PLAYERBACK STARTED");
                        progressBar.setVisibility(ProgressBar.GONE);
                        mediaPlayer.start();
                        mpListener.onMediaPlaybackStarted();
                    }
                });

            }
            // This hides the spinner and starts playback once prepareAsync completes, then, below
            // JELLY_BEAN_MR1, reports the start to mpListener.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    progressBar.setVisibility(ProgressBar.GONE);

                    mediaPlayer.start();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                        mpListener.onMediaPlaybackStarted();
                }
            });

            // Returning false leaves the error unhandled, so MediaPlayer calls the completion
            // callback and mpListener gets onMediaPlaybackCompleted for a failed stream.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                // Hides the spinner on failure so it does not stay over a dead surface.
                @Override
                public boolean onError(final MediaPlayer mediaPlayer,int what, int extra) {
                    progressBar.setVisibility(ProgressBar.GONE);
                    return false;
                }
            });

            // Tell the androidmediaplayer to prepare
            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            // Covers IOException, IllegalStateException and the other exceptions from
            // setDataSource or prepareAsync alike.
            Log.e("Prirono", "Error preparing MediaPlayer", e);
        }

    }

    /**
     * Title:   setupStream()
     * Purpose: Instantiate and return a StreamPlayer instance for the given stream,
     * Set StreamPlayerListener and ProblemListener
     *
     */
    public StreamPlayer setupStream(final String stream, final String authId) {
        // Also stores the new player in the streamPlayer field before returning it; authId is not
        // used here.
        Log.d("PrironoStream", "Setting up stream: " + stream);

        // Create a stream with given stream ID
        streamPlayer = prironoSystem.createStreamPlayer(stream);

        // The listener keeps the playerId from whichever resolved callback fired last, and gotUrl
        // passes it on only for logging.
        streamPlayer.setListener(new StreamPlayerListener() {

            private String playerId;

            @Override
            public void gotUrl(String url, long seekOffset, MediaPlayerListener mpl) {

                // Prirono gives a URL string; it is parsed into a Uri and played on the shared
                // mediaPlayer.
                playPrironoVideoView(Uri.parse(url), playerId, mpl);
            }

            // The duration of on-demand streams is ignored.
            @Override
            public void gotNewOnDemandStreamDuration(long duration) {
            }

            @Override
            public void resolvedNativeSeek(boolean isLive, String playerId) {
                this.playerId = playerId;
            }

            @Override
            public void resolvedNoSeek(boolean isLive, String playerId) {
                this.playerId = playerId;
            }

            @Override
            public void resolvedOsaSeek(boolean isLive, long duration, String playerId) {
                this.playerId = playerId;
            }
        });

        // On any stream problem, it logs the message and closes whatever the streamPlayer field
        // then refers to, with an empty completion callback.
        streamPlayer.setProblemListener(new ProblemListener() {
            @Override
            public void gotProblem(Problem problem) {
                //Log error message
                Log.e("StreamPlayer", "Message: " + problem.getMessage());
                streamPlayer.close(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }
        });

        return streamPlayer;
    }

    /**
     * Title:   authPlayer()
     * Purpose: Reads the ticket server response line by line and, if it is valid,
     * passes its first two lines to the StreamPlayer's setAuthorization method.
     *
     * @param authId auth id to send, or null to request a simple ticket
     * @return true if the authorization was set
     */
    public boolean authPlayer(String authId) throws IOException{
        // A null authId selects the simple ticket URL; otherwise the id is appended as a query
        // parameter.
        URL authUr;

        if(authId == null){
            authUr = new URL("http://prirono.com/broadcasters/webintegration/ticket/simple.php");

        }else{
            authUr = new URL(" http://prirono.com/broadcasters/webintegration/ticket/authid.php?PrironoAuthid=" + authId);
        }

        // Reads the whole response into a list; the finally closes the reader even if readLine
        // throws, while an IOException from openStream goes to the caller.
        BufferedReader in = new BufferedReader(new InputStreamReader(authUr.openStream()));

        String inputLine;
        ArrayList<String> response = new ArrayList<String>();

        try {
            while ((inputLine = in.readLine()) != null)
                response.add(inputLine);
        } finally {
            in.close();
        }

        // Needs at least two lines and a first line other than the error marker; e.g. lines ["A",
        // "B"] lead to setAuthorization("B", "A"). streamPlayer must already exist, which happens
        // only after onConnect.
        if (response.size() >= 2 && !"ERROR_NO_AUTHID".equals(response.get(0))) {
            streamPlayer.setAuthorization(response.get(1), response.get(0));
            return true;
        } else {
            // Covers both a reply under two lines and the error marker.
            Log.e("Prirono","Error stream authentication. Invalid server response.");
            return false;
        }
    }

    //Cerrar
    public void prironoShutdown(Activity activity) {

        // Release order is media player first, then stream player, then the Prirono system. Each
        // step is skipped if its part was never created.
        if(mediaPlayer!=null)
            mediaPlayer.release();

        // close(null) passes no completion callback.
        if(streamPlayer!=null)
            streamPlayer.close(null);

        // The null check only confirms a system was created; termination goes through the static
        // OctoStatic call.
        if (prironoSystem != null) {
            OctoStatic.terminate(null);
        }
    }

    /**
     * The controller is null until a set method runs, so this and the next two helpers do nothing
     * before that.
     */
    public void showMediaController(){
        if(mediaController!=null)
            mediaController.show();
    }

    public void hideMediaController(){
        if(mediaController!=null)
            mediaController.hide();
    }

    /**
     * With no controller, it reports that none is showing.
     */
    public boolean mediaControllerIsShowing(){
        if(mediaController!=null)
            return mediaController.isShowing();

        return false;
    }

    /**
     * True only after setPrironoVideoView; false initially and after either native setup.
     */
    public boolean isPrirono(){
        return isPrirono;
    }

    /**
     * Only valid after setPrironoVideoView, which is the only place mediaPlayer is created.
     */
    public boolean isVideoPlaying(){
        // MediaPlayer.isPlaying throws IllegalStateException once prironoShutdown has released the
        // player.
        return mediaPlayer.isPlaying();
    }

}
