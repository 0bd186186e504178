package com.dalnenia.android.movistartv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


@RunWith(RobolectricTestRunner.class)
public class VideoActivityPrironoTest {

    /** The installed client runs as a Java child process of the test's. */
    private static boolean clientRuns() {
        return ProcessHandle.current().children().anyMatch(p -> p.info().command().orElse("").startsWith(System.getProperty("java.home")));
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * A "prirono://" link starts the installed native client, whose URL reaches a started
     * MediaPlayer; the bytes there are the media file. Leaving the screen shuts the system down
     * and the client ends (after the system's stop delay).
     */
    @Test(timeout = 90000)
    public void playsAPrironoLinkOnTheClientsUrlAndLeavingEndsTheClient() throws Exception {
        final CountDownLatch gotUrl = new CountDownLatch(1);
        final DataSource[] source = new DataSource[1];
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            source[0] = dataSource;
            gotUrl.countDown();
            return new ShadowMediaPlayer.MediaInfo();
        });
        ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("url", "prirono://streams/example/live")).setup();
        for (long end = System.currentTimeMillis() + 30000; gotUrl.getCount() > 0 && System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idle();
            gotUrl.await(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(gotUrl.await(0, TimeUnit.SECONDS));
        // gotUrl runs on the system's thread: it sets the source, then asks for preparing.
        MediaPlayer player = (MediaPlayer) field(field(screen.get(), "switchableVideoView"), "mediaPlayer");
        for (long end = System.currentTimeMillis() + 10000; shadowOf(player).getState() != ShadowMediaPlayer.State.STARTED && System.currentTimeMillis() < end;) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String url = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Prirono")) {
            Matcher plays = Pattern.compile("now plays: (http://127\\.0\\.0\\.1:\\S+)").matcher(item.msg);
            if (plays.find()) url = plays.group(1);
        }
        assertEquals(DataSource.toDataSource(url), source[0]);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        byte[] served;
        try (InputStream body = new URL(url).openStream()) {
            served = body.readAllBytes();
        }
        try (InputStream file = getClass().getResourceAsStream("/stubs/rest/media/video.mp4")) {
            assertArrayEquals(file.readAllBytes(), served);
        }
        assertTrue(clientRuns());

        screen.pause().stop().destroy();
        for (long end = System.currentTimeMillis() + 20000; clientRuns() && System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertFalse(clientRuns());
    }
}
