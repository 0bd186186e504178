package com.dalnenia.android.movistartv.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import stubs.rest.StandInServerListener;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerControllerTest {

    /**
     * The ads stand-in answers the ad request with "no ad": the content is loaded and started,
     * and the spinner goes once it is prepared.
     */
    @Test
    public void withNoAdTheContentStarts() {
        String url = StandInServerListener.start().replace("/api/1.0", "/media/video.mp4");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressBar progressBar = new ProgressBar(activity);
        CustomVideoPlayer player = new CustomVideoPlayer(activity, progressBar);
        VideoPlayerController controller = new VideoPlayerController(activity, player, new RelativeLayout(activity), progressBar);
        controller.setContentVideo(url);
        controller.setAds("http://127.0.0.1/ads");

        controller.play();
        ShadowVideoView video = shadowOf(player);
        assertNull(video.getVideoPath());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(url, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, progressBar.getVisibility());
    }
}
