package prirono.osa2.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.prirono.android.client.OctoStatic;

import prirono.osa2.android.listeners.MediaPlayerListener;
import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.platform.PlatformRegistry;
import prirono.streamapi.SessionStatus;
import prirono.streamapi.StreamPusher;
import prirono.streamapi.TimeInfo;

/**
 * The jobs of a PrironoSystem other than playing, run from its entry points against the native
 * client's stand-in, which OctoStatic installs and the system launches.
 */
@RunWith(RobolectricTestRunner.class)
public class PrironoSystemJobsTest {
    private PrironoSystem system;

    private int port;

    /** Opens the system: the startup listener hears that starting is done once it connects. */
    private void open() throws Exception {
        final BlockingQueue<String> connected = new LinkedBlockingQueue<>();
        final BlockingQueue<Integer> progress = new LinkedBlockingQueue<>();
        system.addPlayerNameAndVersion("androidmediaplayer", "androidmediaplayer", "35");
        system.setPrironoSystemListener(connected::add);
        system.setStartupListener(progress::add);
        system.open();
        assertNotNull(connected.poll(30, TimeUnit.SECONDS));
        assertEquals(Integer.valueOf(1000), progress.poll(0, TimeUnit.SECONDS));
    }

    private PrironoSystem create() {
        system = OctoStatic.create(RuntimeEnvironment.getApplication(), problem -> { }, (host, bound) -> port = bound);
        return system;
    }

    @After
    public void terminate() {
        OctoStatic.terminate(null);
    }

    /**
     * Asked during play, time info reaches the listener with the client's play position (live,
     * no latency: the wall clock); asked before play, nothing comes. A frame the client serves
     * brings the time info of the frame to the on-new-frame listener.
     */
    @Test(timeout = 90000)
    public void timeInfoDuringPlayHasTheClientsPlayPosition() throws Exception {
        create();
        open();
        final StreamPlayer player = system.createStreamPlayer("prirono://streams/example/live");
        assertEquals("prirono://streams/example/live", player.getOctolink());
        final BlockingQueue<String> urls = new LinkedBlockingQueue<>();
        player.setListener(new StreamPlayerListener() {
            @Override public void gotUrl(String url, long time, MediaPlayerListener listener) { urls.add(url); }
            @Override public void gotNewOnDemandStreamDuration(long duration) { }
            @Override public void resolvedNativeSeek(boolean live, String playerId) { }
            @Override public void resolvedNoSeek(boolean live, String playerId) { }
            @Override public void resolvedOsaSeek(boolean live, long duration, String playerId) { }
        });
        final BlockingQueue<TimeInfo> infos = new LinkedBlockingQueue<>();
        player.requestTimeInfo(infos::add);
        player.requestPlay();
        final String url = urls.poll(30, TimeUnit.SECONDS);
        assertNotNull(url);

        player.requestTimeInfo(infos::add);
        player.requestTimeInfo(infos::add);
        final TimeInfo first = infos.poll(10, TimeUnit.SECONDS);
        final TimeInfo second = infos.poll(10, TimeUnit.SECONDS);
        assertTrue(first.live && second.live);
        assertEquals(first.wallClock, first.current);
        assertTrue(second.current >= first.current);
        assertNull(infos.poll(1, TimeUnit.SECONDS));

        final BlockingQueue<TimeInfo> frames = new LinkedBlockingQueue<>();
        player.requestTimeInfoOnNewFrame(frames::add);
        player.requestTimeInfo(infos::add);
        assertNotNull(infos.poll(10, TimeUnit.SECONDS));
        try (InputStream body = new URL(url).openStream()) {
            body.readAllBytes();
        }
        assertTrue(frames.poll(10, TimeUnit.SECONDS).current >= second.current);
    }

    /**
     * A pusher opens its push on the client once initialized; asked twice, the status is the
     * client's status of that push. Asked before, the push has not started.
     */
    @Test(timeout = 90000)
    public void pushStatusIsTheClientsStatusOfThePush() throws Exception {
        create();
        open();
        final StreamPusher pusher = system.createStreamPusher("streams/example/pushed", "rtmp://127.0.0.1/cam", "push");
        pusher.setOctolinkOption("bitrate", "800");
        final BlockingQueue<SessionStatus> statuses = new LinkedBlockingQueue<>();
        pusher.requestPushStatus(statuses::add);
        assertEquals("Not started. ", statuses.poll(10, TimeUnit.SECONDS).getDescriptionWithStreams());

        pusher.initialize();
        for (int i = 0; i < 2; i++) {
            SessionStatus status;
            do {
                pusher.requestPushStatus(statuses::add);
                status = statuses.poll(10, TimeUnit.SECONDS);
            } while (!status.getStatus().equals("ok"));
            assertTrue(status.getDescriptionWithStreams(), status.getDescriptionWithStreams()
                    .startsWith("Src:Ok Push:Ok Backend:Ok (prirono://streams/example/pushed?bitrate=800 from rtmp://127.0.0.1/cam"));
        }
        assertEquals("prirono://streams/example/pushed?bitrate=800", pusher.getOctolink());
    }

    /**
     * Once open, prepare asks the client it connected to to prepare a stream, and the client has
     * each prepared; before, the system has no source to ask. The platform is identified in base64.
     */
    @Test(timeout = 90000)
    public void prepareReachesTheClientOnceTheSystemIsOpen() throws Exception {
        create().prepare(4000, "early");
        open();
        system.prepare(5000, "abc");
        system.prepare(6000, "def");
        assertEquals(200, status("/ms2/5000/abc", 200));
        assertEquals(200, status("/ms2/6000/def", 200));
        assertEquals(404, status("/ms2/4000/early", 404));

        final String platform = new String(Base64.getDecoder().decode(system.platformIdentificationInBase64()), "UTF-8");
        assertTrue(platform, platform.startsWith(PlatformRegistry.getPlatform().getName() + " "));
    }

    /** The HTTP status of the path at the client, asked until it is the one expected (10 s at most). */
    private int status(String path, int expected) throws Exception {
        int code = 0;
        for (long end = System.currentTimeMillis() + 10000; code != expected && System.currentTimeMillis() < end; Thread.sleep(100)) {
            final HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
            code = connection.getResponseCode();
            connection.disconnect();
        }
        return code;
    }
}
