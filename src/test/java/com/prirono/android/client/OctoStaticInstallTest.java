/*
 * Installs the native client into the app's files through OctoStatic and checks the install in two
 * ways: by running it and by inspecting its files. The first test plays the app's side of the
 * handshake. It listens on a loopback port, starts the client pointed at that port, and reads the
 * control port from the client's open message. It then exchanges NUL-terminated messages on that
 * port until it gets an HTTP URL, whose body must equal a media resource of the tests. The second
 * test plants an install with an older client script and checks that install writes the script
 * anew with the current class path.
 */
package com.prirono.android.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OctoStaticInstallTest {

    /**
     * The install folder holds the marker and the client executable. Started as ClientLauncher
     * starts it, the client tells its control port on the app's port; there, after a listen, a
     * play session gets a loopback URL that serves the media file; the client ends when the app's
     * socket closes.
     */
    @Test(timeout = 60000)
    public void installedClientHandsOverItsPortAndServesTheMedia() throws Exception {
        File installDir = OctoStatic.install(RuntimeEnvironment.getApplication());
        assertTrue(new File(installDir, "AllFilesCopied").exists());
        // Port 0 lets the system pick a free port on 127.0.0.1. A backlog of one is enough because
        // only the client connects to it.
        try (ServerSocket dalvik = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // With this timeout, accept throws after 30 s instead of hanging when the client never
            // connects.
            dalvik.setSoTimeout(30000);
            // The install folder is the working directory, so the relative ./PrironoClient
            // resolves inside it, and -dalvikport gives the client the port it must report to.
            Process process = Runtime.getRuntime().exec(new String[] {"./PrironoClient", "-dalvikport:" + dalvik.getLocalPort()}, null, installDir);
            try {
                int osaPort;
                try (Socket app = dalvik.accept()) {
                    // The client's first message, up to its NUL, must be an open command carrying
                    // the control port in osaport.
                    Matcher open = Pattern.compile("cmd=\"open\".* osaport=\"(\\d+)\"").matcher(read(app.getInputStream()));
                    assertTrue(open.find());
                    osaPort = Integer.parseInt(open.group(1));

                    try (Socket control = new Socket("127.0.0.1", osaPort)) {
                        control.setSoTimeout(10000);
                        // The URL comes once a listen has told the stream's type.
                        control.getOutputStream().write("<e id=\"m0\" cmd=\"listen\"/>\0<e id=\"m1\" cmd=\"open\" type=\"play\"/>\0"
                                .getBytes(StandardCharsets.UTF_8));
                        InputStream in = control.getInputStream();
                        // Each read takes one message up to its NUL, so the three reads must
                        // return, in order, the listen info, the open acknowledgement and the
                        // message holding the URL.
                        assertTrue(read(in).contains("cmd=\"listeninfo\" type=\"live\""));
                        assertTrue(read(in).contains("cmd=\"isopen\""));
                        Matcher url = Pattern.compile("url=\"(http://127\\.0\\.0\\.1:[^\"]*)\"").matcher(read(in));
                        assertTrue(url.find());
                        byte[] served;
                        try (InputStream body = ((HttpURLConnection) new URL(url.group(1)).openConnection()).getInputStream()) {
                            served = body.readAllBytes();
                        }
                        byte[] media;
                        try (InputStream file = getClass().getResourceAsStream("/stubs/rest/media/video.mp4")) {
                            media = file.readAllBytes();
                        }
                        assertArrayEquals(media, served);
                    }
                }
                // Leaving the try block has closed the app's socket, which must make the client
                // exit; waitFor returns false if it is still running after 20 s.
                assertTrue(process.waitFor(20, TimeUnit.SECONDS));
            } finally {
                // Running in finally, destroyForcibly also runs when an assertion fails, so no
                // client process outlives the test.
                process.destroyForcibly();
            }
            assertFalse(process.isAlive());
        }
    }

    /** An update leaves the marker of the older install: its client, with old paths, is written anew. */
    @Test
    public void anUpdateRewritesTheClientOfAnOlderInstall() throws Exception {
        // Builds by hand what an older install leaves behind: a client script that runs other
        // paths, plus the marker file.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), OctoStatic.INSTALL_FOLDER);
        dir.mkdirs();
        Files.write(new File(dir, "PrironoClient").toPath(), "#!/bin/sh\nexec '/old/bin/java' -cp '/old/app.jar' x\n".getBytes(StandardCharsets.UTF_8));
        new File(dir, "AllFilesCopied").createNewFile();
        OctoStatic.install(RuntimeEnvironment.getApplication());
        // The marker alone must not stop install from writing the client: the new script has to
        // run the current test class path with the client's main class.
        assertTrue(new String(Files.readAllBytes(new File(dir, "PrironoClient").toPath()), StandardCharsets.UTF_8)
                .contains("'" + System.getProperty("java.class.path") + "' " + OctoStatic.CLIENT_MAIN));
    }

    /**
     * Collects one message: it reads byte by byte until a zero byte or the end of stream (read
     * returns -1) and leaves the NUL out. The bytes are decoded as UTF-8 only at the end, so a
     * multi-byte character is never split.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) > 0)
            message.write(c);
        return message.toString("UTF-8");
    }
}
