/*
 * Drives PrironoSystem2 from the test thread against a ServerSocket that plays the peer,
 * exchanging UTF-8 XML elements that each end in a zero byte, read by read and written by send.
 * Each test creates a component, starts it with the system, adds a player, opens the connection to
 * the peer's loopback port, accepts it, and then answers the messages the player's sessions send.
 * Work that touches session state is queued with component.scheduleThreadSafe. The finally block
 * stops the component even when an assertion or a timeout fails the test.
 */
package prirono.streamapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prirono.ComponentContext;
import prirono.SyncTSComponent;
import prirono.client.problem.Problems;
import prirono.osa2.listeners.PlaybackStartListener;
import prirono.osa2.listeners.PlaybackStateListener;

/**
 * A player's play session against a scripted peer on loopback that plays the native client's
 * part: the play session opens on the system's connection, the peer answers with the media URL,
 * which reaches the player's listener, then closes the play session, whose problem reaches the
 * problem listener; closing the system closes the connection. requestPlay alone gets there: the
 * pull session's open, then the play session's open and the control session's listen. Runs under
 * Robolectric: the XML parser is android.util.Xml.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamControllerTest {
    /**
     * Finds the first id attribute in a message; for <e id="7" cmd="open"/> group(1) is "7", which
     * the peer echoes back to address that session.
     */
    private static final Pattern ID = Pattern.compile("id=\"([^\"]+)\"");

    /** Reads the next null-terminated message; null at the end of the stream. */
    private static String read(InputStream in) throws Exception {
        // Each byte becomes one char, so the ASCII XML used here reads as written, but a
        // multi-byte UTF-8 character would come out as several chars.
        final StringBuilder message = new StringBuilder();
        int c = in.read();
        // Null only when the stream ends before any byte; an end in mid-message returns the
        // partial text, since -1 also stops the loop.
        if (c < 0) return null;
        for (; c > 0; c = in.read()) message.append((char) c);
        return message.toString();
    }

    private static void send(OutputStream out, String message) throws Exception {
        // The zero byte after the text is the message terminator that read looks for; flush pushes
        // it out at once so the other side is not left waiting.
        out.write(message.getBytes(StandardCharsets.UTF_8));
        out.write(0);
        out.flush();
    }

    @Test(timeout = 60000)
    public void thePlaySessionHandsOnThePeersUrlAndItsCloseReachesTheProblemListener() throws Exception {
        final SyncTSComponent component = SyncTSComponent.create(ComponentContext.getDefault(), "cpctrl", 256);
        final PrironoSystem2 system = new PrironoSystem2(component, "");
        component.start(system);
        final CountDownLatch connected = new CountDownLatch(1);
        final CountDownLatch gotUrl = new CountDownLatch(1);
        final CountDownLatch problem = new CountDownLatch(1);
        // Slot 0 holds the URL and slot 1 the problem text; an array lets the listener lambdas
        // write them.
        final String[] heard = new String[2];
        // Port 0 picks a free port, and binding to loopback keeps the peer off the network.
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            system.addPlayer("androidmediaplayer", "1", "mp", "url", false, false);
            system.setSystemListener(name -> connected.countDown());
            system.open(connector -> connector.connect("127.0.0.1", peer.getLocalPort()));
            // Accept fails with SocketTimeoutException after 10 s rather than hanging until the 60
            // s test timeout.
            peer.setSoTimeout(10000);
            try (Socket client = peer.accept()) {
                client.setSoTimeout(10000);
                final InputStream in = client.getInputStream();
                final OutputStream out = client.getOutputStream();
                assertTrue(connected.await(10, TimeUnit.SECONDS));

                final Player player = system.createPlayer("prirono://streams/example/live");
                player.setProblemListener(p -> {
                    heard[1] = p.toString();
                    problem.countDown();
                });
                // The listener is a field of the player's session, so it is set on the component's
                // thread, queued before requestPlay.
                component.scheduleThreadSafe(() -> Player.sessionOf(player).streamListener = new PlaybackStartListener() {
                    @Override public void gotUrl(String url, long time, PlaybackStateListener stateListener) {
                        heard[0] = url;
                        gotUrl.countDown();
                    }
                });
                player.requestPlay();

                // The pull session opens (isopen, protocol2), then the play session opens and the
                // control session asks to listen.
                String play = null;
                boolean listened = false;
                // The pull open, the play open and the listen request may come in any order; the
                // loop ends once a play open and a listen have both been seen.
                while (play == null || !listened) {
                    final String message = read(in);
                    final Matcher id = ID.matcher(message);
                    assertTrue(message, id.find());
                    // Each pull open is answered with isopen and protocol2, echoing its id, so the
                    // play session can open after it.
                    if (message.contains("type=\"pull\"")) send(out, "<e id=\"" + id.group(1) + "\" cmd=\"isopen\" protocol2=\"true\"/>");
                    listened |= message.contains("cmd=\"listen\"");
                    if (message.contains("type=\"play\"")) {
                        assertTrue(message, message.contains("cmd=\"open\"") && message.contains("kind=\"2\""));
                        play = id.group(1);
                    }
                }
                // The play session is confirmed open before its URL arrives; the URL reaches the
                // streamListener set above.
                send(out, "<e id=\"" + play + "\" cmd=\"isopen\"/>");
                send(out, "<e id=\"" + play + "\" cmd=\"url\" url=\"http://127.0.0.1:7000/live.ts\" time=\"0\"/>");
                assertTrue(gotUrl.await(10, TimeUnit.SECONDS));
                assertEquals("http://127.0.0.1:7000/live.ts", heard[0]);

                // A close from the peer ends the play session, which surfaces as a problem on the
                // player's listener.
                send(out, "<e id=\"" + play + "\" cmd=\"close\"/>");
                assertTrue(problem.await(10, TimeUnit.SECONDS));

                // Closing the core on the component's thread must close the socket: the drain loop
                // below ends only at end of stream, and otherwise read times out after 10 s.
                component.scheduleThreadSafe(() -> system.core.close(Problems.interruptedError("closed by the test")));
                while (read(in) != null) { }
            }
        } finally {
            component.stop();
        }
    }

    /**
     * A validation request without its nonce is a problem of the pull session: it reaches the
     * player's problem listener, and a new pull session opens in its place.
     */
    @Test(timeout = 60000)
    public void aPlayerValidationErrorReachesTheProblemListenerAndANewPullSessionOpens() throws Exception {
        final SyncTSComponent component = SyncTSComponent.create(ComponentContext.getDefault(), "cpctrl", 256);
        final PrironoSystem2 system = new PrironoSystem2(component, "");
        component.start(system);
        // Problems arrive on another thread; the queue hands them over, and poll waits at most 10
        // s for one.
        final java.util.concurrent.BlockingQueue<String> problems = new java.util.concurrent.LinkedBlockingQueue<>();
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            system.addPlayer("androidmediaplayer", "1", "mp", "url", false, false);
            system.open(connector -> connector.connect("127.0.0.1", peer.getLocalPort()));
            peer.setSoTimeout(10000);
            try (Socket client = peer.accept()) {
                client.setSoTimeout(10000);
                final InputStream in = client.getInputStream();
                final OutputStream out = client.getOutputStream();
                final Player player = system.createPlayer("prirono://streams/example/live");
                player.setProblemListener(p -> problems.add(p.toString()));
                player.requestPlay();

                String pull = null;
                while (pull == null) {
                    final String message = read(in);
                    final Matcher id = ID.matcher(message);
                    // Unlike the first test, messages that are not a pull open are skipped without
                    // checks.
                    if (message.contains("type=\"pull\"") && id.find()) pull = id.group(1);
                }
                send(out, "<e id=\"" + pull + "\" cmd=\"isopen\" protocol2=\"true\"/>");
                // The request carries tid but no nonce, which makes it a pull session problem.
                send(out, "<e id=\"" + pull + "\" cmd=\"reqvalidateplayer\" tid=\"7\"/>");
                final String problem = problems.poll(10, TimeUnit.SECONDS);
                // A null from poll means no problem came within 10 s.
                assertTrue(problem, problem != null && problem.contains("reqvalidateplayer"));

                String reopened = null;
                while (reopened == null) {
                    final String message = read(in);
                    final Matcher id = ID.matcher(message);
                    // Only a pull open with a new id counts as the replacement session; a repeat
                    // of the old id is skipped.
                    if (message.contains("type=\"pull\"") && id.find() && !id.group(1).equals(pull)) reopened = id.group(1);
                }
            }
        } finally {
            component.stop();
        }
    }
}
