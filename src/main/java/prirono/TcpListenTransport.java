package prirono;

import prirono.util.OctoBuffer;

/**
 * What a TCP address opens when it is listened on (TcpSocketAddress.create through the socket
 * factory): the listening socket, registered with the factory's selector. Each connection it
 * accepts goes to the consumer attached; a shutdown closes the socket.
 */
public final class TcpListenTransport extends StatefulTask implements Transport, BufferConsumer {
    private final SocketFactory factory;

    private final TcpSocketAddress address;

    private ServerHandle server;

    private BufferConsumer consumer;

    TcpListenTransport(SocketFactory factory, TcpSocketAddress address) {
        super(factory.component);
        this.factory = factory;
        this.address = address;
        state = 10000;
    }

    void setServer(ServerHandle server) {
        this.server = server;
    }

    /** Hands an accepted connection to the consumer attached; with none, the connection is closed. */
    @Override
    public void write(OctoBuffer buffer, Connection requester) {
        if (consumer != null) consumer.write(buffer, requester);
        else requester.close();
    }

    @Override
    public RoutedConnectionMethod getSink() {
        return address;
    }

    @Override
    public void attach(BufferConsumer channel) {
        consumer = channel;
    }

    @Override
    public boolean needsFilter() {
        return false;
    }

    @Override
    protected void releaseAll() {
        state = getLength();
        if (server != null) factory.unlisten(server);
    }

    @Override
    public String toString() {
        return "listening on " + address.address;
    }
}
