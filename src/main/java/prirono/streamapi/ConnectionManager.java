package prirono.streamapi;

import prirono.Session2;
import prirono.SyncTSComponent;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.ProgressListener;
import prirono.util.TaskScheduler;
import prirono.util.xml.XmlNode;

/**
 * The connection of the system to the native client: the launcher starts the client, which
 * tells the connector its address; the manager then connects there and keeps the connection,
 * reconnecting or relaunching after a wait when it is lost. It tells the system when the
 * connection is open. Opening the socket and reading its messages wait for the socket and
 * streaming-core issues.
 */
public class ConnectionManager extends Session2 {
    final PrironoLauncher launcher;

    final SystemCore system;

    /** Where the connect tasks run. */
    final TaskScheduler scheduler;

    public ProgressListener progressListener;

    private OpenCallback openCallback;

    private boolean enabled = true;

    private boolean waiting;

    private boolean connected;

    private int retries;

    private String host;

    private int port;

    public ConnectionManager(SyncTSComponent component, PrironoLauncher launcher, SystemCore system) {
        super(component);
        this.launcher = launcher;
        this.system = system;
        this.scheduler = new TaskScheduler(component, 1);
    }

    public void setOpenCallback(OpenCallback callback) {
        this.openCallback = callback;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Starts: the launcher starts the client, whose address reaches connect(host, port). */
    public void connect() {
        start();
    }

    static void connect(ConnectionManager manager, String host, int port) {
        connectTo(manager, host, port);
    }

    /** Connects to the client at the address. */
    static void connectTo(ConnectionManager manager, String host, int port) {
        manager.host = host;
        manager.port = port;
    }

    static void relaunch(ConnectionManager manager) {
        manager.retries++;
    }

    static void resetRetry(ConnectionManager manager) {
        manager.retries = 0;
    }

    static void setEnabled(ConnectionManager manager, boolean enabled) {
        manager.enabled = enabled;
    }

    static void setWaiting(ConnectionManager manager, boolean waiting) {
        manager.waiting = waiting;
    }

    static SystemCore logger(ConnectionManager manager) {
        return manager.system;
    }

    /** Hands a message received from the client to the system. */
    static void deliverNode(ConnectionManager manager, XmlNode node) {
        manager.dispatch(node);
    }
}
