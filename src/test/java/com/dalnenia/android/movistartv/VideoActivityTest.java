package com.dalnenia.android.movistartv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import stubs.rest.StandInServerListener;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /**
     * An http address plays in the platform's VideoView: it is started at once, and the spinner
     * goes when the video is prepared. (Robolectric's VideoView opens no MediaPlayer; the test
     * calls its prepared listener as the platform does.)
     */
    @Test
    public void playsAnHttpVideo() {
        String url = StandInServerListener.start().replace("/api/1.0", "/media/video.mp4");
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("url", url)).setup().get();

        ViewGroup frame = (ViewGroup) player.findViewById(R.id.frameLayout_video);
        VideoView videoView = (VideoView) frame.getChildAt(0);
        ProgressBar spinner = (ProgressBar) frame.getChildAt(1);
        ShadowVideoView video = shadowOf(videoView);
        assertEquals(url, video.getVideoPath());
        assertEquals(View.VISIBLE, spinner.getVisibility());

        video.getOnPreparedListener().onPrepared(null);

        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, spinner.getVisibility());
    }
}
