package prirono;

import prirono.util.OctoBuffer;

/**
 * Serves the peer of a tunnel with a buffer, on a thread of its own. Serving waits for the
 * socket layer.
 */
public class TunnelThread implements Releasable {
    final Tunnel peer;

    final OctoBuffer buffer;

    final boolean inbound;

    public TunnelThread(Tunnel peer, OctoBuffer buffer, boolean inbound) {
        this.peer = peer;
        this.buffer = buffer;
        this.inbound = inbound;
    }

    public void start() {
    }

    @Override
    public void release() {
    }
}
