package prirono.osa2.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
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
import prirono.streamapi.SessionStatus;
import prirono.streamapi.StreamPusher;
import prirono.streamapi.TimeInfo;

@RunWith(RobolectricTestRunner.class)
public class PrironoSystemJobsTest {
    private final BlockingQueue<String> problems = new LinkedBlockingQueue<>();

    private PrironoSystem system;

    private int port;

    private void open() throws Exception {
        final CountDownLatch connected = new CountDownLatch(1);
        system = OctoStatic.create(RuntimeEnvironment.getApplication(), p -> problems.add(p.toString()), (host, bound) -> port = bound);
        system.addPlayerNameAndVersion("androidmediaplayer", "androidmediaplayer", "35");
        system.setPrironoSystemListener(name -> connected.countDown());
        system.open();
        assertTrue(connected.await(30, TimeUnit.SECONDS));
    }

    @After
    public void end() {
        OctoStatic.terminate(null);
    }

    @Test(timeout = 90000)
    public void timeInfo() throws Exception {
        open();
        final StreamPlayer player = system.createStreamPlayer("prirono://streams/example/live");
        final BlockingQueue<String> urls = new LinkedBlockingQueue<>();
        player.setListener(new StreamPlayerListener() {
            @Override public void gotUrl(String url, long time, MediaPlayerListener l) { urls.add(url); }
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
        TimeInfo first = infos.poll(10, TimeUnit.SECONDS);
        TimeInfo second = infos.poll(10, TimeUnit.SECONDS);
        System.out.println("TI " + first.wallClock + " " + first.current + " / " + second.wallClock + " " + second.current + " more " + infos.poll(1, TimeUnit.SECONDS));
        final BlockingQueue<TimeInfo> frames = new LinkedBlockingQueue<>();
        player.requestTimeInfoOnNewFrame(frames::add);
        Thread.sleep(200);
        try (InputStream body = new URL(url).openStream()) { body.readAllBytes(); }
        TimeInfo frame = frames.poll(10, TimeUnit.SECONDS);
        System.out.println("FRAME " + frame + " " + (frame == null ? "" : frame.current));
        System.out.println("OCTOLINK " + player.getClass() + " PLATFORM " + system.platformIdentificationInBase64());
        System.out.println("PROBLEMS " + problems);
    }

    @Test(timeout = 90000)
    public void push() throws Exception {
        open();
        final StreamPusher pusher = system.createStreamPusher("streams/example/pushed", "rtmp://127.0.0.1/cam", "pushtest");
        pusher.setOctolinkOption("bitrate", "800");
        pusher.setMediaSourceUrlOption("codec", "h264");
        final BlockingQueue<SessionStatus> statuses = new LinkedBlockingQueue<>();
        pusher.requestPushStatus(statuses::add);
        SessionStatus early = statuses.poll(10, TimeUnit.SECONDS);
        System.out.println("EARLY " + early.getStatus() + " " + early.getDescriptionWithStreams());
        pusher.initialize();
        Thread.sleep(1000);
        pusher.requestPushStatus(statuses::add);
        SessionStatus s1 = statuses.poll(10, TimeUnit.SECONDS);
        pusher.requestPushStatus(statuses::add);
        SessionStatus s2 = statuses.poll(10, TimeUnit.SECONDS);
        System.out.println("S1 " + s1.getStatus() + " " + s1.getDescriptionWithStreams());
        System.out.println("S2 " + s2.getStatus() + " " + s2.getDescriptionWithStreams());
        System.out.println("OCTOLINK " + pusher.getOctolink());
        System.out.println("PROBLEMS " + problems);
    }

    @Test(timeout = 90000)
    public void prepare() throws Exception {
        open();
        system.prepare(5000, "abc");
        system.prepare(6000, "def");
        for (String path : new String[] {"/ms2/5000/abc", "/ms2/6000/def", "/ms2/7000/ghi"}) {
            int code = 0;
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100)) {
                HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
                code = c.getResponseCode();
                c.disconnect();
                if (code == 200) break;
                if (path.contains("7000")) break;
            }
            System.out.println("PREPARE " + path + " " + code);
        }
        System.out.println("PROBLEMS " + problems);
    }
}
