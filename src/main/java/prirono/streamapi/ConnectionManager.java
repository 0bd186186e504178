package prirono.streamapi;

import java.io.IOException;

import prirono.Connection;
import prirono.JavaNioProvider;
import prirono.NetAddress;
import prirono.OctoAddress;
import prirono.Session2;
import prirono.SocketFactory;
import prirono.SyncTSComponent;
import prirono.client.SessionFactory;
import prirono.client.SocketExchange;
import prirono.client.XmlExchange;
import prirono.client.problem.Problems;
import prirono.util.ProtocolException;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.ProgressListener;
import prirono.util.TaskScheduler;
import prirono.util.xml.XmlNode;

/**
 * The connection of the system to the native client: the launcher starts the client, which
 * tells the connector its address; the manager then connects there and keeps the connection,
 * reconnecting or relaunching after a wait when it is lost. It tells the system when the
 * connection is open. Over the connection an XML exchange runs on a socket exchange; the sessions
 * of the system are opened on that exchange.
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

    private SocketFactory sockets;

    private XmlExchange exchange;

    private SocketExchange socketExchange;

    /** Polls the sockets on the component while the manager runs. */
    private final Runnable poller = new Runnable() {
        @Override
        public void run() {
            if (sockets == null || isDone()) return;
            try {
                sockets.poll(1);
            } catch (IOException e) {
                lost(e.toString());
                return;
            }
            if (socketExchange != null && !socketExchange.isRunning()) {
                lost("Connection to the client closed");
                return;
            }
            component.scheduleAfter(10, this);
        }
    };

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

    /** Opens the sessions of the system on the exchange of the connection. */
    SessionFactory getSessionFactory() {
        final XmlExchange sessions = exchange;
        return (type, parameters) -> sessions.openSession(type, parameters);
    }

    /** The launcher is handed the connector through which the client's address arrives. */
    @Override
    protected void onStart() {
        launcher.launch(new SessionConnector(this));
    }

    /** Ends the exchanges and closes the socket. */
    private void closeConnection() {
        connected = false;
        if (socketExchange != null) socketExchange.terminate(prirono.ErrorCode.STOP_CALLED);
        if (exchange != null) exchange.terminate(prirono.ErrorCode.STOP_CALLED);
        if (sockets != null) sockets.selector.close();
        sockets = null;
    }

    /** The connection is lost: everything on it ends and the system is told. */
    private void lost(String reason) {
        closeConnection();
        system.log(reason, 15, "scon");
        system.shutdown(Problems.interruptedError(reason), true);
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
        if (manager.connected) return;
        try {
            manager.sockets = new SocketFactory(manager.component, new JavaNioProvider());
            final Connection socket = manager.sockets.connect(new NetAddress(new OctoAddress(host), port));
            manager.exchange = new XmlExchange(true, manager.component);
            manager.socketExchange = new SocketExchange(manager.component, null, socket, "scon");
            manager.exchange.setListener(manager.socketExchange);
            manager.socketExchange.setListener(manager.exchange);
            manager.exchange.start();
            manager.socketExchange.start();
        } catch (IOException | ProtocolException e) {
            manager.lost("Could not connect to " + host + ":" + port + ": " + e);
            return;
        }
        manager.connected = true;
        manager.addCleanup(new Runnable() {
            @Override
            public void run() {
                manager.closeConnection();
            }
        });
        manager.component.scheduleAfter(10, manager.poller);
        // Starting up is done once the client is connected.
        if (manager.progressListener != null) manager.progressListener.gotProgress(1000);
        if (manager.openCallback != null) manager.openCallback.run();
    }

    /** Starts the client again; its new address reaches connect(host, port). */
    static void relaunch(ConnectionManager manager) {
        manager.retries++;
        manager.launcher.launch(new SessionConnector(manager));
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
