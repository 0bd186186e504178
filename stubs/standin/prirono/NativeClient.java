package standin.prirono;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the native streaming client (the host program "PrironoClient" that ClientLauncher
 * starts as "./PrironoClient -dalvikport:N"). It serves the media file over loopback HTTP, listens
 * for the control connection on a loopback port, connects back to the app's port N and tells it
 * that port in a null-terminated {@code <e id="s1" cmd="open" type="dalvik" osaport="P"/>}. On the
 * control connection it answers the session XML: open with isopen (pull sessions are then asked
 * for their player type and given "androidmediaplayer"; a "play" session gets the media URL in a
 * "url" message once the stream's listen is answered), listen with listeninfo (type "ond" with the
 * media file's duration for a link with a "vod" path segment, "live" otherwise) and close with
 * close. It ends when the app's socket closes.
 */
public final class NativeClient {
    private static final String MEDIA = "/stubs/rest/media/video.mp4";

    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private NativeClient() {
    }

    public static void main(String[] args) throws Exception {
        int dalvikPort = -1;
        for (String arg : args)
            if (arg.startsWith("-dalvikport:"))
                dalvikPort = Integer.parseInt(arg.substring("-dalvikport:".length()));
        if (dalvikPort < 0) {
            System.err.println("usage: PrironoClient -dalvikport:N");
            System.exit(2);
        }
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        ServerSocket http = new ServerSocket(0, 50, loopback);
        String url = "http://127.0.0.1:" + http.getLocalPort() + "/video.mp4";
        daemon(() -> serveMedia(http));
        long duration = durationMillis();
        ServerSocket control = new ServerSocket(0, 50, loopback);
        daemon(() -> {
            while (true) {
                Socket socket = control.accept();
                daemon(() -> speak(socket, url, duration));
            }
        });
        try (Socket app = new Socket(loopback, dalvikPort)) {
            OutputStream out = app.getOutputStream();
            out.write(("<e id=\"s1\" cmd=\"open\" type=\"dalvik\" osaport=\"" + control.getLocalPort()
                    + "\" sendnwevents=\"false\"/>\0").getBytes(StandardCharsets.UTF_8));
            out.flush();
            InputStream in = app.getInputStream();
            // Network status messages are read and dropped; the end of the stream ends the client.
            while (in.read() >= 0) {
            }
        }
        System.exit(0);
    }

    private interface Job {
        void run() throws IOException;
    }

    private static void daemon(Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (IOException e) {
                // The connection is gone; its thread ends.
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers every GET with the media file. */
    private static void serveMedia(ServerSocket http) throws IOException {
        byte[] media;
        try (InputStream in = NativeClient.class.getResourceAsStream(MEDIA)) {
            media = in.readAllBytes();
        }
        while (true) {
            Socket socket = http.accept();
            daemon(() -> {
                try (Socket s = socket) {
                    InputStream in = s.getInputStream();
                    int c;
                    // The request is read up to the blank line that ends its headers.
                    StringBuilder head = new StringBuilder();
                    while ((c = in.read()) >= 0) {
                        head.append((char) c);
                        if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n"))
                            break;
                    }
                    OutputStream out = s.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: video/mp4\r\nContent-Length: " + media.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    if (!head.toString().startsWith("HEAD"))
                        out.write(media);
                    out.flush();
                }
            });
        }
    }

    /**
     * The duration of the media file in milliseconds, from the timescale and duration of its movie
     * header ("mvhd" box, version 0 or 1).
     */
    private static long durationMillis() throws IOException {
        byte[] media;
        try (InputStream in = NativeClient.class.getResourceAsStream(MEDIA)) {
            media = in.readAllBytes();
        }
        int box = new String(media, StandardCharsets.ISO_8859_1).indexOf("mvhd");
        boolean wide = media[box + 4] == 1;
        long timescale = number(media, box + (wide ? 24 : 16), 4);
        return number(media, box + (wide ? 28 : 20), wide ? 8 : 4) * 1000 / timescale;
    }

    private static long number(byte[] bytes, int at, int length) {
        long n = 0;
        for (int i = at; i < at + length; i++)
            n = n << 8 | (bytes[i] & 0xff);
        return n;
    }

    /** Reads null-terminated XML messages from the connection and answers them. */
    private static void speak(Socket socket, String url, long duration) throws IOException {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            // The link of each pull session, by session id; play sessions wait for the URL until
            // a listen has told the stream's type.
            Map<String, String> links = new HashMap<>();
            List<String> waitingPlays = new ArrayList<>();
            boolean listened = false;
            int c;
            while ((c = in.read()) >= 0) {
                if (c != 0) {
                    message.write(c);
                    continue;
                }
                String xml = message.toString(StandardCharsets.UTF_8);
                message.reset();
                String id = attribute(xml, "id");
                String cmd = attribute(xml, "cmd");
                if (id == null || cmd == null)
                    continue;
                if (cmd.equals("open")) {
                    String type = attribute(xml, "type");
                    send(out, "<e id=\"" + id + "\" cmd=\"isopen\" protocol2=\"true\" authid=\"standin\"/>");
                    if ("pull".equals(type)) {
                        links.put(id, attribute(xml, "unexpandedoctolink"));
                        send(out, "<e id=\"" + id + "\" cmd=\"reqplayertype\"/>");
                    } else if ("play".equals(type)) {
                        waitingPlays.add(id);
                    }
                } else if (cmd.equals("playertype")) {
                    send(out, "<e id=\"" + id + "\" cmd=\"selplayertype\" player=\"androidmediaplayer\""
                            + " nativeseek=\"false\" osaseek=\"false\" cuepoints=\"false\"/>");
                } else if (cmd.equals("listen")) {
                    String link = links.get(id);
                    boolean onDemand = link != null && (link + "/").matches("[^?#]*/vod/.*");
                    send(out, "<e id=\"" + id + "\" cmd=\"listeninfo\" "
                            + (onDemand ? "type=\"ond\" duration=\"" + duration + "\"" : "type=\"live\"") + "/>");
                    listened = true;
                } else if (cmd.equals("close")) {
                    send(out, "<e id=\"" + id + "\" cmd=\"close\"/>");
                }
                if (listened) {
                    for (String play : waitingPlays)
                        send(out, "<e id=\"" + play + "\" cmd=\"url\" url=\"" + url + "\"/>");
                    waitingPlays.clear();
                }
            }
        }
    }

    private static String attribute(String xml, String name) {
        Matcher m = ATTRIBUTE.matcher(xml);
        while (m.find())
            if (m.group(1).equals(name))
                return m.group(2);
        return null;
    }

    private static void send(OutputStream out, String xml) throws IOException {
        out.write((xml + "\0").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
