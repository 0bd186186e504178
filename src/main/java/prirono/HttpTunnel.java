package prirono;

import java.net.InetAddress;
import java.net.UnknownHostException;

import prirono.collections.util.CircularList;

/**
 * An HTTP tunnel of the system: each endpoint is a local port whose requests are passed to a
 * remote media URL. It ends with the system, and stops listening then.
 */
public class HttpTunnel extends SystemController implements TaskQueue, ListenOwner, AddressLookup {
    final Drainable context;

    final TunnelEndpoint[] endpoints;

    private final CircularList tasks = new CircularList();

    private int status = 10000;

    private ListenService listeners;

    public HttpTunnel(Drainable context, TunnelEndpoint[] endpoints) {
        this.context = context;
        this.endpoints = endpoints;
    }

    /** Starts serving the endpoints: each local port listens, and its connections go to the remote. */
    public void start() {
        listeners = new ListenService(this, endpoints, this, input, output);
        new ListenPortOpener(listeners).run();
    }

    @Override
    public SocketContext context() {
        return getComponent().getContext();
    }

    /** The address of a remote host, which keeps the name; an unknown host is refused (unchecked). */
    @Override
    public OctoAddress lookup(String host) {
        try {
            return new OctoAddress(InetAddress.getByAddress(host, InetAddress.getByName(host).getAddress()));
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("Unknown host " + host, e);
        }
    }

    @Override
    public boolean offer(Runnable task) {
        if (isFinished()) return false;
        tasks.append(task);
        return true;
    }

    @Override
    public boolean retract(Runnable task) {
        return tasks.remove(task);
    }

    @Override
    public boolean isEmpty() {
        return tasks.isEmpty();
    }

    @Override
    public void shutdown(ErrorCode reason) {
        if (isFinished()) return;
        status = 40001;
        if (listeners != null) listeners.close();
        while (!tasks.isEmpty()) ((Runnable) tasks.removeFirst()).run();
    }

    @Override
    public SyncTSComponent getComponent() {
        return ((Addressable) context).getComponent();
    }

    @Override
    public int getLength() {
        return status;
    }

    @Override
    public boolean isFinished() {
        return StatusCodes.isTerminal(status);
    }

    @Override
    public boolean isReusable() {
        return isFinished();
    }

    @Override
    public boolean isClosed() {
        return status == 40001;
    }

    @Override
    public String getReason() {
        return StatusCodes.describe(status);
    }

    @Override
    public Object getBody() {
        return null;
    }
}
