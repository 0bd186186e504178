package prirono.osa2.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import prirono.collections.util.HashMap;
import prirono.util.ProtocolException;
import stubs.rest.StandInServerListener;

/**
 * openHTTPTunnel against a loopback origin, the REST stand-in: each media URL gets a local
 * endpoint that keeps its path and answers a GET with the origin's bytes, which the counters
 * count; closing the system stops the listening. A GET is sent as a player sends it, over a socket.
 * A chunked POST goes to an origin that echoes the Host it got and the body it read.
 */
public class HttpTunnelTest {
    /**
     * Chunked encoding ends each chunk's data with CRLF.
     */
    private static final byte[] CRLF = {13, 10};

    @Test(timeout = 60000)
    public void eachEndpointServesItsOriginsBytesAndClosingTheSystemEndsTheListeners() throws Exception {
        final URL api = new URL(StandInServerListener.start());
        final String origin = "http://" + api.getAuthority() + "/media/";
        final String[] media = {origin + "video.mp4", origin + "image/tunnel-2.png"};
        final PrironoSystem system = newSystem();
        final String[] endpoints = system.openHTTPTunnel(media[0] + "," + media[1]).split(",");
        assertEquals("http://127.0.0.1:9000/media/video.mp4", endpoints[0]);
        assertEquals("http://127.0.0.1:9001/media/image/tunnel-2.png", endpoints[1]);

        int passed = 0;
        for (int i = 0; i < media.length; i++) {
            final byte[] reply = get(endpoints[i]);
            assertTrue(new String(reply, StandardCharsets.ISO_8859_1).startsWith("HTTP/1.1 200"));
            // Only the bodies are compared, because the tunnel's headers may differ from the
            // origin's.
            assertArrayEquals(body(get(media[i])), body(reply));
            passed += reply.length;
        }
        // The segment counter equals the bytes the player received, headers included, and the
        // total counter is strictly larger.
        assertEquals(passed, system.getHTTPTunnelSegmentBytes());
        assertTrue(system.getHTTPTunnelTotalBytes() > passed);

        system.scheduleTask(null);
        assertRefused(9000);
        assertRefused(9001);
    }

    @Test(timeout = 60000)
    public void aMalformedUrlIsRefusedAndAnUnreachableOriginOrAnOverlongHeaderEndsThePlayersConnection() throws Exception {
        final PrironoSystem system = newSystem();
        try {
            // A URL with no scheme is rejected at once, as a RuntimeException whose cause is a
            // ProtocolException.
            system.openHTTPTunnel("media/video.mp4");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof ProtocolException);
        }
        final int closed;
        // A socket bound to port 0 gets a free port and is closed again, so the origin URL most
        // likely points at a port where nothing listens.
        try (java.net.ServerSocket probe = new java.net.ServerSocket(0)) {
            closed = probe.getLocalPort();
        }
        final String endpoint = system.openHTTPTunnel("http://127.0.0.1:" + closed + "/media/video.mp4");
        // With the origin unreachable, the player's connection ends with no bytes at all.
        assertEquals(0, get(endpoint).length);
        // A request whose header runs past the reader's 65536 bytes fails the header read.
        final URL media = new URL(system.openHTTPTunnel("http://" + new URL(StandInServerListener.start()).getAuthority() + "/media/video.mp4"));
        try (Socket socket = new Socket(media.getHost(), media.getPort())) {
            socket.setSoTimeout(10000);
            // The 70000 header bytes exceed the reader's 65536, and no blank line ever ends the
            // header.
            final byte[] overlong = new byte[70000];
            Arrays.fill(overlong, (byte) 'a');
            socket.getOutputStream().write(concat("GET /media/video.mp4 HTTP/1.1\r\nX-Long: ".getBytes(StandardCharsets.ISO_8859_1), overlong));
            try {
                // The tunnel may close cleanly with nothing sent or reset the connection because
                // bytes were left unread; the test accepts either.
                assertEquals(0, socket.getInputStream().readAllBytes().length);
            } catch (SocketException reset) {
                // closed with bytes unread
            }
        }
        system.scheduleTask(null);
        assertRefused(9000);
        assertRefused(9001);
    }

    @Test(timeout = 60000)
    public void aLargeChunkedRequestBodyReachesTheOriginWholeWithTheMediaUrlsHost() throws Exception {
        // The origin answers every path with the Host header it received, a newline, and then the
        // body it read.
        final HttpServer origin = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        origin.createContext("/", exchange -> {
            final byte[] echo = concat((exchange.getRequestHeaders().getFirst("Host") + "\n").getBytes(StandardCharsets.ISO_8859_1),
                    exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, echo.length);
            exchange.getResponseBody().write(echo);
            exchange.close();
        });
        origin.start();
        try {
            final String host = "localhost:" + origin.getAddress().getPort();
            final PrironoSystem system = newSystem();
            final URL endpoint = new URL(system.openHTTPTunnel("http://" + host + "/echo"));
            // The fixed seed 28 makes the body the same on every run. In chunks of 70000 bytes the
            // 300000 bytes become four full chunks and one of 20000 (hex 4e20), each larger than
            // the 65536-byte header limit.
            final byte[] body = new byte[300000];
            new Random(28).nextBytes(body);
            final ByteArrayOutputStream request = new ByteArrayOutputStream();
            request.write(("POST " + endpoint.getFile() + " HTTP/1.1\r\nHost: " + endpoint.getAuthority()
                    + "\r\nTransfer-Encoding: chunked\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            for (int at = 0; at < body.length; at += 70000) {
                final int length = Math.min(70000, body.length - at);
                request.write((Integer.toHexString(length) + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                request.write(body, at, length);
                request.write(CRLF);
            }
            // A chunk of size zero followed by an empty trailer line ends the body.
            request.write("0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            final byte[] reply;
            try (Socket socket = new Socket(endpoint.getHost(), endpoint.getPort())) {
                socket.setSoTimeout(10000);
                // The whole request is written before anything is read; with Connection: close,
                // readAllBytes returns once the tunnel closes the connection.
                socket.getOutputStream().write(request.toByteArray());
                reply = socket.getInputStream().readAllBytes();
            }
            assertArrayEquals(concat((host + "\n").getBytes(StandardCharsets.ISO_8859_1), body), body(reply));
            assertEquals(reply.length, system.getHTTPTunnelSegmentBytes());
            // The total counter also counts the uploaded body, so after the reply is subtracted it
            // still exceeds the body's 300000 bytes.
            assertTrue(system.getHTTPTunnelTotalBytes() - reply.length > body.length);
            system.scheduleTask(null);
            assertRefused(9000);
        } finally {
            origin.stop(0);
        }
    }

    private static PrironoSystem newSystem() {
        return new PrironoSystem(null, null, new HashMap(), null, false, "tunnel", "");
    }

    /** Sends a GET for the URL and answers all that comes back until the connection ends. */
    private static byte[] get(String url) throws IOException {
        final URL target = new URL(url);
        try (Socket socket = new Socket(target.getHost(), target.getPort())) {
            socket.setSoTimeout(10000);
            // Connection: close makes the reply end with the connection, which is what lets
            // readAllBytes return.
            socket.getOutputStream().write(("GET " + target.getFile() + " HTTP/1.1\r\nHost: " + target.getAuthority()
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            return socket.getInputStream().readAllBytes();
        }
    }

    private static byte[] concat(byte[] first, byte[] second) {
        // copyOf already holds first and leaves zeros after it, and arraycopy overwrites them with
        // second.
        final byte[] both = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        return both;
    }

    private static byte[] body(byte[] reply) {
        // ISO-8859-1 maps each byte to one char, so the index of the first blank line in the
        // string is also its byte offset; adding 4 skips the CRLFCRLF.
        final int end = new String(reply, StandardCharsets.ISO_8859_1).indexOf("\r\n\r\n") + 4;
        return Arrays.copyOfRange(reply, end, reply.length);
    }

    /** Waits until nothing listens on the local port any more. */
    private static void assertRefused(int port) throws Exception {
        // The loop tries to connect every 20 ms for up to ten seconds: a connection that succeeds
        // means the port still listens, and a ConnectException means it has stopped.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                // still listening
            } catch (ConnectException e) {
                return;
            }
        }
        fail("port " + port + " still listens");
    }
}
