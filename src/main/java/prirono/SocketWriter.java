package prirono;

import prirono.util.OctoBuffer;

/**
 * Writes the bytes put into a buffer to a connection, whenever it is woken, until halted.
 */
public class SocketWriter {
    final Connection socket;

    final OctoBuffer buffer;

    private boolean blocking = true;

    private boolean running;

    public SocketWriter(Connection socket, OctoBuffer buffer) {
        this.socket = socket;
        this.buffer = buffer;
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public void start() {
        running = true;
    }

    /** Writes what the buffer holds. */
    public void wake() {
        if (running && !buffer.isEmpty()) socket.write(buffer);
    }

    public void halt() {
        running = false;
    }
}
