package prirono.streamapi;

import prirono.SyncTSComponent;
import prirono.client.ExchangeSession;
import prirono.collections.util.CircularList;
import prirono.collections.util.HashMap;
import prirono.collections.util.MMapIterator;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UrlDetails;
import prirono.util.ProtocolException;
import prirono.util.xml.XmlNode;

/**
 * The play session of a stream: started under an open pull session, it opens a session of type
 * "play" on the system's connection (with the kind and position of the play and the session
 * parameters), receives the media URL in a "url" message (url, time) and tells its player. Time
 * info is asked for with a "probetime" (tid), whose "timeinfo" reply goes to the probe with that
 * tid; a timeinfo that no probe asked for (the client's for a new frame) goes to the player. A close
 * from the peer ends it with the problem the close carries. It keeps the trackers that decide when
 * the start of playing and jumps are reported.
 */
public class StreamController extends prirono.Session2 implements UrlDetails {
    final byte kind;

    final long droppedData;

    final String category;

    /** The clock the session's statistics are timed by. */
    public final SyncTSComponent clock;

    /** Run when playing starts. */
    public Runnable onPlaying;

    private PullSession session;

    private StreamPlayer2 listener;

    private QosStatistic qos;

    private HashMap sessionParams;

    private ExchangeSession transport;

    /** The time info probes still waiting for their reply. */
    private final CircularList probes = new CircularList();

    /** The tid of the last time info probe. */
    private int lastProbeId;

    private final ChangeTracker waitingForToPlaying = new ChangeTracker(this);

    private final ChangeTracker waitingForToBuffering = new ChangeTracker(this);

    private final ChangeTracker goToPlayingWaitingProbes = new ChangeTracker(this);

    private final ChangeTracker goToBufferingWaitingProbes = new ChangeTracker(this);

    public StreamController(byte kind, long droppedData, SyncTSComponent component, String category) {
        super(component);
        this.kind = kind;
        this.droppedData = droppedData;
        this.category = category;
        this.clock = component;
    }

    /** A new play session in place of a closed one, with its settings. */
    public StreamController(StreamController closed) {
        this(closed.kind, closed.droppedData, closed.clock, closed.category);
        this.listener = closed.listener;
        this.qos = closed.qos;
        this.sessionParams = closed.sessionParams;
        this.onPlaying = closed.onPlaying;
    }

    public void setListener(StreamPlayer2 listener) {
        this.listener = listener;
    }

    public void setQosStatistic(QosStatistic qos) {
        this.qos = qos;
    }

    public void setSessionParams(HashMap params) {
        this.sessionParams = params;
    }

    /** Starts the session under the pull session. */
    public void start(PullSession session) {
        this.session = session;
        start();
    }

    /** Opens the play session on the system's connection. */
    @Override
    protected void onStart() {
        final ExchangeSession play = listener.system.createSession("play");
        if (play == null) {
            fail(prirono.client.problem.Problems.interruptedError("No connection to open the play session on"));
            return;
        }
        transport = play;
        play.setListener(this);
        if (play instanceof prirono.Session2) {
            ((prirono.Session2) play).addCleanup(new Runnable() {
                @Override
                public void run() {
                    finish(prirono.client.problem.Problem.fromCall((prirono.Session2) play, false));
                }
            });
        }
        final XmlNode open = new XmlNode("e").setAttribute("cmd", "open")
                .setAttribute("kind", Byte.toString(kind))
                .setAttribute("position", Long.toString(droppedData));
        if (sessionParams != null) {
            for (MMapIterator i = sessionParams.iterator(); i.hasNext();) {
                open.setAttribute((String) i.next(), (String) i.value());
            }
        }
        send(open);
    }

    /** A "url" message hands the media URL (and its time) to the player; a "timeinfo" goes to its probe. */
    @Override
    public void handleNode(XmlNode node) {
        if (isDone()) return;
        if ("timeinfo".equals(node.getAttribute("cmd", ""))) {
            for (int i = 0; i < probes.size(); i++) {
                if (((TimeInfoProbe) probes.get(i)).handleTimeInfo(node)) return;
            }
            try {
                if (listener != null) listener.gotTimeInfo(TimeInfoProbe.parseTimeInfo(node));
            } catch (ProtocolException e) {
                log("Could not parse timeinfo message: " + e.getMessage(), 10);
            }
        } else if ("url".equals(node.getAttribute("cmd", ""))) {
            final String url = node.getAttribute("url", (String) null);
            final long time = Long.parseLong(node.getAttribute("time", "0"));
            log("Play session got url " + url, 15);
            if (listener != null) listener.gotLiveUrl(url, time, this);
        }
    }

    /** The media player started playing the URL. */
    @Override
    public void playbackStarted() {
        buildStartPlaying(this);
    }

    /** The media player played the URL to its end: the play session ends, on its component. */
    @Override
    public void playbackCompleted() {
        component.scheduleThreadSafe(() -> finish(0));
    }

    /** Takes the stream request over the transport. */
    public void onStreamRequest(boolean ignored, ExchangeSession transport, SessionStatus request, ProbeReporter reporter) {
        this.transport = transport;
    }

    /**
     * Asks the client for the time information of the session: a probe, started as a child of the
     * session, sends a probetime with a new tid, and the listener gets the reply. A probe with
     * logging enabled leaves the logsua and logpm attributes out.
     */
    public void requestTimeInfo(boolean loggingEnabled, TimeInfoListener listener) {
        final TimeInfoProbe probe = new TimeInfoProbe(this, Integer.toString(++lastProbeId), listener);
        probe.loggingEnabled = loggingEnabled;
        probe.setPid(this.listener.playerId);
        probes.append(probe);
        probe.addCloseTask(new Runnable() {
            @Override
            public void run() {
                probes.remove(probe);
            }
        });
        addChild(probe);
    }

    /** Sends a message of the session over its transport. */
    public void send(XmlNode message) {
        if (transport != null) transport.send(message);
    }

    public void log(String message, int level) {
        prirono.Log2.log(message, level, category);
    }

    public boolean isOpen() {
        return isRunning() && transport != null;
    }

    static PullSession session(StreamController controller) {
        return controller.session;
    }

    static ChangeTracker waitingForToPlaying(StreamController controller) {
        return controller.waitingForToPlaying;
    }

    static ChangeTracker waitingForToBuffering(StreamController controller) {
        return controller.waitingForToBuffering;
    }

    static ChangeTracker goToPlayingWaitingProbes(StreamController controller) {
        return controller.goToPlayingWaitingProbes;
    }

    static ChangeTracker goToBufferingWaitingProbes(StreamController controller) {
        return controller.goToBufferingWaitingProbes;
    }

    /** Reports that playing starts. */
    static void buildStartPlaying(StreamController controller) {
        if (controller.onPlaying != null) controller.onPlaying.run();
    }

    /** Reports a jump in the stream. */
    static void buildChangeJump(StreamController controller) {
        controller.log("Stream jumped", 15);
    }
}
