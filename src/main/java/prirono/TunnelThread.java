package prirono;

import prirono.util.OctoBuffer;

/**
 * Serves the peer of a tunnel with a buffer, on a thread of its own: writes the buffer to the
 * peer until it is empty or the peer's connection has shut down, waiting a little each time the
 * connection takes nothing. Releasing it stops it.
 */
public class TunnelThread extends Thread implements Releasable {
    final Tunnel peer;

    final OctoBuffer buffer;

    final boolean inbound;

    private volatile boolean released;

    public TunnelThread(Tunnel peer, OctoBuffer buffer, boolean inbound) {
        super("tunnel " + (inbound ? "in from " : "out to ") + peer.address());
        setDaemon(true);
        this.peer = peer;
        this.buffer = buffer;
        this.inbound = inbound;
    }

    @Override
    public void run() {
        try {
            while (!released && !buffer.isEmpty() && !peer.connection.isShutDown()) {
                if (peer.getIndex(buffer) == 0) Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            // released
        }
    }

    @Override
    public void release() {
        released = true;
        interrupt();
    }
}
