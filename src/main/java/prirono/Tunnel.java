package prirono;

import prirono.util.ByteSource;
import prirono.util.OctoReader;

/**
 * One end of an HTTP tunnel, the connection to a player or to the remote; its peer is the other
 * end. What is written to an end goes out on its connection at once, as much as the connection
 * takes (so there is nothing to flush); a writer waiting for room is released each time the
 * connection is found writable, until it is removed.
 */
public class Tunnel extends ChannelBase implements SocketEndpoint {
    Tunnel peer;

    final Connection connection;

    private Releasable writer;

    public Tunnel(Connection connection) {
        super(((TcpSocketAddress) connection.getRemoteAddress()).address);
        this.connection = connection;
    }

    static Tunnel peerOf(Tunnel tunnel) {
        return tunnel.peer;
    }

    @Override
    public void addListener(Releasable value) {
        writer = value;
        ((Channel) connection).runWhenWritable(this::releaseWriter);
    }

    private void releaseWriter() {
        final Releasable waiting = writer;
        if (waiting == null) return;
        waiting.release();
        if (writer == waiting) ((Channel) connection).runWhenWritable(this::releaseWriter);
    }

    /** Removes the writer given, or any writer when given null. */
    @Override
    public void removeListener(Releasable value) {
        if (value == null || value == writer) writer = null;
    }

    /** Forgets the writer waiting for room. */
    @Override
    public void reset() {
        removeListener(null);
    }

    @Override
    public int getIndex(OctoReader data) {
        return connection.write((ByteSource) data);
    }

    @Override
    public int getIndexFrom(OctoReader data, int maxToWrite) {
        return connection.writePartial((ByteSource) data, maxToWrite);
    }

    /** How much a writer may keep for this end before it writes to it. */
    @Override
    public int size() {
        return 100000;
    }

    /** Ends this end and its connection. */
    @Override
    public void shutdown(ErrorCode reason) {
        super.shutdown(reason);
        connection.shutdown(reason);
    }

    @Override
    public SyncTSComponent getComponent() {
        return connection.getComponent();
    }
}
