package com.dalnenia.android.movistartv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.dalnenia.android.nuncheecore.NuncheeCore;
import com.dalnenia.android.nuncheecore.models.guide.NuncheeGuide;
import com.dalnenia.android.nuncheecore.models.guide.Program;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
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
     * The stand-in's program on demand whose video is a "prirono://" link: a finger on its page's
     * play button starts the installed native client; the seek mode, with the player id, is
     * resolved before the client's URL reaches a started MediaPlayer, and the bytes there are the
     * media file; its end reaches the library on the library's own thread. Leaving the screen
     * shuts the system down, the client ends (after the system's stop delay), and no thread of the
     * library died on the way.
     */
    @Test(timeout = 90000)
    public void playsAPrironoProgramOnTheClientsUrlAndLeavingEndsTheClient() throws Exception {
        ByteArrayOutputStream libraryLog = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                libraryLog.write(b);
                err.write(b);
            }
        }, true));
        try {
            playAndLeave();
            // The client's end closes the play session, which the system's thread then handles.
            for (long end = System.currentTimeMillis() + 10000; !libraryLog.toString().contains("Play session closed down")
                    && System.currentTimeMillis() < end;) {
                Thread.sleep(100);
            }
        } finally {
            System.setErr(err);
        }
        String log = libraryLog.toString();
        assertTrue(log, log.contains("Play session closed down"));
        assertFalse(log, log.contains("Uncaught"));
        assertFalse(log, log.contains("Wrong working thread"));
    }

    private void playAndLeave() throws Exception {
        final CountDownLatch gotUrl = new CountDownLatch(1);
        final DataSource[] source = new DataSource[1];
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            source[0] = dataSource;
            gotUrl.countDown();
            return new ShadowMediaPlayer.MediaInfo();
        });
        PageScreen.signIn("prirono-test");
        Program program = PageScreen.<NuncheeGuide>fetch(reply -> PageScreen.core.guide.getProgram("prirono-test", 110, 1,
                NuncheeCore.ImageTypes.BACKDROP_BIG, reply)).getData().getProgram();
        Session.setPreviewFullPhoneProgram(program);
        PreviewFullPhoneActivity page = Robolectric.buildActivity(PreviewFullPhoneActivity.class).setup().get();
        PageScreen.idleUntil(() -> ((TextView) page.findViewById(R.id.program_prevfull_phone)).getText().length() > 0);
        PageScreen.tap(page.findViewById(R.id.header_prevfull_phone), page.findViewById(R.id.header_prevfull_phone));
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals("prirono://streams/example/vod/concierto", play.getStringExtra("url"));

        ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class, play).setup();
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
            Matcher plays = Pattern.compile("androidmediaplayer now plays: (http://127\\.0\\.0\\.1:\\S+)").matcher(item.msg);
            if (plays.find()) url = plays.group(1);
        }
        // The player id comes with the seek mode (the resolved* callbacks), before the URL plays.
        assertNotNull("nothing played by androidmediaplayer", url);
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
        // The clip plays to its end: the player tells the library so on the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player).getState());

        screen.pause().stop().destroy();
        for (long end = System.currentTimeMillis() + 20000; clientRuns() && System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertFalse(clientRuns());
    }
}
