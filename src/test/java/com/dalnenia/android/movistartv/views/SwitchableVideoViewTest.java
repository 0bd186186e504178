/*
 * Plays video through the ads path of SwitchableVideoView and through NativeAdsVideoPlayer
 * directly, with StandInServerListener serving both media and ads. In each test the ads server
 * answers "no ad". The content path is set only after the main looper runs, and then playback
 * starts. Robolectric's ShadowVideoView records the path and state, and the prepared callback is
 * fired by hand to see the spinner hide.
 */
package com.dalnenia.android.movistartv.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import stubs.rest.StandInServerListener;

@RunWith(RobolectricTestRunner.class)
public class SwitchableVideoViewTest {

    /**
     * On the ads path the ads stand-in answers "no ad": the content is loaded and started, and
     * the spinner goes once it is prepared.
     */
    @Test
    public void withNoAdTheContentStarts() {
        // start() returns the API base URL; swapping its path gives a media URL on the same
        // server.
        String url = StandInServerListener.start().replace("/api/1.0", "/media/video.mp4");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        // The view places its player and spinner inside the given frame.
        SwitchableVideoView switchableVideoView = new SwitchableVideoView(activity, frame);

        switchableVideoView.setNativeVideoAdsView();
        switchableVideoView.playNativeVideoAdsView(url, "http://127.0.0.1/ads");
        // Child 0 of the frame is a container whose first child is the player; child 1 is the
        // spinner.
        CustomVideoPlayer player = (CustomVideoPlayer) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
        ProgressBar spinner = (ProgressBar) frame.getChildAt(1);
        ShadowVideoView video = shadowOf(player);
        // Before the looper runs, only the ad request has been made, so no content path is set
        // yet.
        assertNull(video.getVideoPath());
        // Idling lets the "no ad" answer arrive, which loads and starts the content.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(url, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Robolectric never prepares media itself, so the prepared callback is fired directly.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, spinner.getVisibility());
    }

    /**
     * NativeAdsVideoPlayer: start asks for ads; "no ad" ends the ad phase and its content plays.
     */
    @Test
    public void nativeAdsPlayerPlaysItsContentWhenThereIsNoAd() {
        String url = StandInServerListener.start().replace("/api/1.0", "/media/video.mp4");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdsVideoPlayer player = new NativeAdsVideoPlayer(activity, new MediaController(activity), new FrameLayout(activity));
        player.setAdsPath("http://127.0.0.1/ads");
        player.setVideoPath(url);

        // start() first asks the ads path; the content path set above plays only after the "no ad"
        // answer is handled on the main looper.
        player.start();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(url, shadowOf(player).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
    }
}
