package prirono;

import prirono.collections.util.CircularList;

/**
 * An HTTP tunnel of the system: each endpoint is a local port whose requests are passed to a
 * remote media URL. It ends with the system. Serving the ports waits for the socket layer.
 */
public class HttpTunnel extends SystemController implements TaskQueue {
    final Drainable context;

    final TunnelEndpoint[] endpoints;

    private final CircularList tasks = new CircularList();

    private int status = 10000;

    public HttpTunnel(Drainable context, TunnelEndpoint[] endpoints) {
        this.context = context;
        this.endpoints = endpoints;
    }

    /** Starts serving the endpoints. */
    public void start() {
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
