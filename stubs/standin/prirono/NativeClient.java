package standin.prirono;

import java.io.BufferedInputStream;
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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the native streaming client (the host program "PrironoClient" that ClientLauncher
 * starts as "./PrironoClient -dalvikport:N"). It serves the media file over loopback HTTP, listens
 * for the control connection on a loopback port, connects back to the app's port N and tells it
 * that port in a null-terminated {@code <e id="s1" cmd="open" type="dalvik" osaport="P"/>}. On the
 * control connection it answers the session XML: open with isopen (pull sessions are then asked
 * for their player type and given the first player the app offers; a "play" session gets a media
 * URL of its own in a "url" message once the stream's listen is answered; a "push" session is told
 * the ingest options it asked for),
 * listen with listeninfo (type "ond" with the media file's duration for a link with a "vod" path
 * segment, "live" otherwise), a play session's probetime with the timeinfo of its play position, a
 * push session's probestatus with the status of the push, and close with close. Each media
 * request it serves is a new frame of the play session whose URL it was: that session gets a
 * timeinfo without tid. An HTTP GET on the control port of /ms2/&lt;port&gt;/&lt;auth&gt; with
 * prepareonly=true prepares that stream; a GET of a prepared path answers 200, of any other 404.
 * It ends when the app's socket closes.
 */
public final class NativeClient {
    private static final String MEDIA = "/stubs/rest/media/video.mp4";

    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private static final Pattern INGEST = Pattern.compile("<ingest[^>]*/>");

    private static final Pattern PLAY_PATH = Pattern.compile("^\\S+ /([^/ ]+)/");

    /** The open play sessions by id. */
    private static final Map<String, Play> PLAYS = new ConcurrentHashMap<>();

    /** The /ms2 paths prepared so far. */
    private static final Set<String> PREPARED = ConcurrentHashMap.newKeySet();

    /** A play session: where its messages go, and the play it opened with (kind, position, time). */
    private static final class Play {
        final OutputStream out;
        final String id;
        final int kind;
        final long position;
        final long opened = System.currentTimeMillis();

        Play(OutputStream out, String id, int kind, long position) {
            this.out = out;
            this.id = id;
            this.kind = kind;
            this.position = position;
        }

        /**
         * The timeinfo of the play now, with the tid if one asked. A live play (kind 2, the
         * position is its latency; kind 3, a live time) reports its current time beside the wall
         * clock; an on-demand play (the position is a media time) reports it in a VOD child.
         */
        String timeInfo(String tid) {
            long now = System.currentTimeMillis();
            long current = kind == 2 ? now - position : position + now - opened;
            String head = "<e id=\"" + id + "\" cmd=\"timeinfo\"" + (tid == null ? "" : " tid=\"" + tid + "\"")
                    + " wallclock=\"" + now + "\"";
            return kind <= 3 ? head + " current=\"" + current + "\" maxlive=\"" + now + "\"/>"
                    : head + "><VOD current=\"" + current + "\"/></e>";
        }
    }

    /** A push session: the octolink and media it pushes, and since when. */
    private static final class Push {
        final String octolink;
        final String media;
        final long opened = System.currentTimeMillis();

        Push(String octolink, String media) {
            this.octolink = octolink;
            this.media = media;
        }
    }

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
        String url = "http://127.0.0.1:" + http.getLocalPort();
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
                    String head = readHead(s.getInputStream());
                    OutputStream out = s.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: video/mp4\r\nContent-Length: " + media.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    if (!head.toString().startsWith("HEAD"))
                        out.write(media);
                    out.flush();
                    // The path is /<play session id>/video.mp4: that session got a new frame.
                    Matcher path = PLAY_PATH.matcher(head);
                    Play play = path.find() ? PLAYS.get(path.group(1)) : null;
                    if (play != null)
                        send(play.out, play.timeInfo(null));
                }
            });
        }
    }

    /** Reads the request up to the blank line that ends its headers. */
    private static String readHead(InputStream in) throws IOException {
        int c;
        StringBuilder head = new StringBuilder();
        while ((c = in.read()) >= 0) {
            head.append((char) c);
            if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n"))
                break;
        }
        return head.toString();
    }

    /** Answers an HTTP GET on the control port: a prepareonly GET of /ms2/... prepares its path. */
    private static void prepare(InputStream in, OutputStream out) throws IOException {
        String target = readHead(in).split(" ")[0];
        int query = target.indexOf('?');
        String path = query < 0 ? target : target.substring(0, query);
        boolean found = path.startsWith("/ms2/");
        if (found && query >= 0 && target.substring(query + 1).contains("prepareonly=true"))
            PREPARED.add(path);
        else
            found = PREPARED.contains(path);
        out.write(((found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found")
                + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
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
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            in.mark(4);
            if (new String(in.readNBytes(4), StandardCharsets.ISO_8859_1).equals("GET ")) {
                prepare(in, out);
                return;
            }
            in.reset();
            Map<String, Push> pushes = new HashMap<>();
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
                        // A play without kind and position plays live from now.
                        String kind = attribute(xml, "kind");
                        String position = attribute(xml, "position");
                        PLAYS.put(id, new Play(out, id, kind == null ? 2 : Integer.parseInt(kind), position == null ? 0 : Long.parseLong(position)));
                        waitingPlays.add(id);
                    } else if ("push".equals(type)) {
                        pushes.put(id, new Push(attribute(xml, "unexpandedoctolink"), attribute(xml, "url")));
                        Matcher ingest = INGEST.matcher(xml);
                        send(out, "<e id=\"" + id + "\" cmd=\"ingest\">" + (ingest.find() ? ingest.group() : "<ingest/>") + "</e>");
                    }
                } else if (cmd.equals("playertype")) {
                    // The app lists its players; the first one plays.
                    send(out, "<e id=\"" + id + "\" cmd=\"selplayertype\" player=\"" + attribute(xml, "name") + "\""
                            + " nativeseek=\"false\" osaseek=\"false\" cuepoints=\"false\"/>");
                } else if (cmd.equals("probetime") && PLAYS.containsKey(id)) {
                    send(out, PLAYS.get(id).timeInfo(attribute(xml, "tid")));
                } else if (cmd.equals("probestatus") && pushes.containsKey(id)) {
                    Push push = pushes.get(id);
                    send(out, "<e id=\"" + id + "\" cmd=\"status\" userdescription=\"" + (push.media.isEmpty() ? "Src:None" : "Src:Ok")
                            + " Push:Ok Backend:Ok (" + push.octolink + " from " + push.media + " for "
                            + (System.currentTimeMillis() - push.opened) + " ms)\"/>");
                } else if (cmd.equals("listen")) {
                    String link = links.get(id);
                    boolean onDemand = link != null && (link + "/").matches("[^?#]*/vod/.*");
                    send(out, "<e id=\"" + id + "\" cmd=\"listeninfo\" "
                            + (onDemand ? "type=\"ond\" duration=\"" + duration + "\"" : "type=\"live\"") + "/>");
                    listened = true;
                } else if (cmd.equals("close")) {
                    PLAYS.remove(id);
                    pushes.remove(id);
                    send(out, "<e id=\"" + id + "\" cmd=\"close\"/>");
                }
                if (listened) {
                    for (String play : waitingPlays)
                        send(out, "<e id=\"" + play + "\" cmd=\"url\" url=\"" + url + "/" + play + "/video.mp4\"/>");
                    waitingPlays.clear();
                }
            }
            PLAYS.values().removeIf(play -> play.out == out);
        }
    }

    private static String attribute(String xml, String name) {
        Matcher m = ATTRIBUTE.matcher(xml);
        while (m.find())
            if (m.group(1).equals(name))
                return m.group(2);
        return null;
    }

    /** Sends a message; the media server's threads send on the same connections. */
    private static void send(OutputStream out, String xml) throws IOException {
        synchronized (out) {
            out.write((xml + "\0").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }
}
