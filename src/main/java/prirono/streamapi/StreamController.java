package prirono.streamapi;

import prirono.SyncTSComponent;
import prirono.client.ExchangeSession;
import prirono.collections.util.HashMap;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.util.xml.XmlNode;

/**
 * The play session of a stream: it takes the stream request over the pull session's transport,
 * receives the media URL and the playback state, and tells its player. It keeps the trackers
 * that decide when the start of playing and jumps are reported. Reading the play messages waits
 * for the streaming core's issue.
 */
public class StreamController extends prirono.Session2 {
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

    /** Takes the stream request over the transport; the messages of the play session are read by the core. */
    public void onStreamRequest(boolean ignored, ExchangeSession transport, SessionStatus request, ProbeReporter reporter) {
        this.transport = transport;
    }

    /** Asks the session for its time information. */
    public void requestTimeInfo(boolean probe, TimeInfoListener listener) {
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
