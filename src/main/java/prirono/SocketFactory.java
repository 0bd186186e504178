package prirono;

import java.io.IOException;
import java.nio.channels.SelectionKey;

import prirono.collections.util.CircularList;
import prirono.collections.util.Collection;
import prirono.collections.util.IIterator;

/**
 * The sockets of one component (the connection factory of its socket system): it opens
 * listening and connected channels through a provider,
 * registers them with one selector, and on each poll (on the component's thread) accepts waiting
 * connections and tells connections that they are readable.
 */
public class SocketFactory implements ConnectionFactory {
    /** The open connections (TcpSocketChannels). */
    public final CircularList channels = new CircularList();

    public final SyncTSComponent component;

    /** Factories of other components that share this selector find each other under this key. */
    public final Object factoryKey;

    public final Object lock = new Object();

    public final SelectorHandle selector;

    private final SocketProvider provider;

    /** Listening channels, each followed by the consumer its accepted connections go to. */
    private final CircularList servers = new CircularList();

    public SocketFactory(SyncTSComponent component, SocketProvider provider) throws IOException {
        this.component = component;
        this.provider = provider;
        this.selector = provider.openSelector(false);
        this.factoryKey = selector;
        component.handlers.put(factoryKey, this);
    }

    /** Registers a new connection with the selector, to be told when it is readable. */
    void register(BaseChannel connection, ChannelHandle handle) {
        synchronized (lock) {
            channels.append(connection);
        }
        if (handle instanceof ChannelOps) {
            final ChannelOps ops = (ChannelOps) handle;
            ops.setBlocking(false);
            connection.selectionKey = ops.register2(selector);
            if (connection.selectionKey instanceof NioRegistration)
                ((NioRegistration) connection.selectionKey).key.interestOps(SelectionKey.OP_READ);
        }
    }

    /**
     * Listens on the address (port 0: any free port); each connection accepted is handed to the
     * consumer, with no buffer.
     */
    public ServerHandle listen(NetAddress address, BufferConsumer accepted) throws IOException {
        return listen(address, true, accepted);
    }

    private ServerHandle listen(NetAddress address, boolean reuse, BufferConsumer accepted) throws IOException {
        final ServerHandle server = (ServerHandle) provider.openServerSocket(address, reuse);
        final ChannelOps ops = (ChannelOps) server;
        ops.setBlocking(false);
        final RegistrationHandle registration = ops.register2(selector);
        ((NioRegistration) registration).key.interestOps(SelectionKey.OP_ACCEPT);
        synchronized (lock) {
            servers.append(server);
            servers.append(accepted);
        }
        return server;
    }

    /** Listens on the address; a failure to listen shuts the transport down. */
    @Override
    public Transport openChannel(SocketContext con, TcpSocketAddress src) {
        final TcpListenTransport transport = new TcpListenTransport(this, src);
        try {
            transport.setServer(listen(src.address, src.reuseAddr, transport));
        } catch (IOException e) {
            Log2.log("Cannot listen on " + src.address + ": " + e, 15, "socksys");
            transport.shutdownWith(ReasonFactory.newReason(40102, String.valueOf(e.getMessage())));
        }
        return transport;
    }

    /** Connects to the target (from any local address) and tells the callback. */
    @Override
    public void connect(NetAddress src, boolean allowUpgrade, TcpSocketAddress target, ConnectCallback task) {
        final Connection connection;
        try {
            connection = connect(target.address);
        } catch (IOException e) {
            Log2.log("Cannot connect to " + target.address + ": " + e, 15, "socksys");
            task.failed(40102);
            return;
        }
        task.connected(connection);
    }

    /** Stops listening on the channel and closes it. */
    void unlisten(ServerHandle server) {
        synchronized (lock) {
            final int at = servers.indexOf(server);
            if (at >= 0) {
                servers.remove(server);
                servers.removeAt(at);
            }
        }
        server.close();
    }

    /** Connects to the address; the connection is open when this returns. */
    public Connection connect(NetAddress address) throws IOException {
        return new TcpSocketChannel(this, provider.openSocket(false, address), true);
    }

    /**
     * Waits at most the time (in milliseconds; 0 without waiting is not possible, so 1 at least)
     * for channels to become ready, then accepts and reads; answers how many were ready.
     */
    public int poll(long time) throws IOException {
        final Collection ready = selector.select(Math.max(1, time));
        for (IIterator i = ready.iterator(); i.hasNext();) {
            final Object handle = i.next();
            if (handle instanceof ServerHandle) acceptAll((ServerHandle) handle);
            else {
                final TcpSocketChannel connection = find(handle);
                if (connection != null) connection.notifyReadable();
            }
        }
        return ready.size();
    }

    private void acceptAll(ServerHandle server) throws IOException {
        BufferConsumer accepted = null;
        synchronized (lock) {
            for (IIterator i = servers.iterator(); i.hasNext();) {
                final Object next = i.next();
                final Object consumer = i.next();
                if (next == server) accepted = (BufferConsumer) consumer;
            }
        }
        for (ChannelHandle handle = server.accept(); handle != null; handle = server.accept()) {
            final TcpSocketChannel connection = new TcpSocketChannel(this, handle, false);
            connection.accept();
            accepted.write(null, connection);
        }
    }

    private TcpSocketChannel find(Object handle) {
        synchronized (lock) {
            for (IIterator i = channels.iterator(); i.hasNext();) {
                final TcpSocketChannel connection = (TcpSocketChannel) i.next();
                if (TcpSocketChannel.channelOf(connection) == handle) return connection;
            }
        }
        return null;
    }

    /** Takes a connection moved from a factory sharing the selector: the move finishes on this component. */
    public static void queueMove(SocketFactory socketFactory, MoveTask moveTask) {
        socketFactory.component.scheduleThreadSafe(moveTask);
    }
}
