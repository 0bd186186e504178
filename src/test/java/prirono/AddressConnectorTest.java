/*
 * Builds the smallest socket stack a connector needs: a component, a factory over Java NIO, a stub
 * host and a context. It runs one connector over a two-port sequence whose first port is held by
 * another socket. The connector must settle on the second, free port and take a client that sends
 * a NUL-terminated "hello". After the listener's shutdown, a new connection to that port must be
 * refused. The selector is closed after each test.
 */
package prirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;

import prirono.util.OctoBuffer;
import prirono.util.xml.Element;
import prirono.util.xml.XmlNodeView;

/**
 * An AddressConnector listens on loopback through the socket system's factory, and a
 * TcpSocketAddress connects to it. The factory is polled here, in place of its component's thread.
 */
public class AddressConnectorTest {
    /**
     * A kernel that returns itself as its services and null for everything else, which is all that
     * SyncTSComponent.create is given here.
     */
    private static final Kernel KERNEL = new Kernel() {
        @Override public Clock getClock() { return null; }
        @Override public Element getConfig() { return null; }
        @Override public Kernel getServices() { return this; }
        @Override public ServiceKey getKey(int position, String part) { return null; }
        @Override public SocketSystem getSocketSystem() { return null; }
    };

    private SocketFactory sockets;

    @After
    public void closeSelector() {
        // The null check covers a test that failed before it created a factory.
        if (sockets != null) sockets.selector.close();
    }

    @Test(timeout = 30000)
    public void listensOnTheNextFreePortEndsWellAndKeepsListeningToTakeAConnection() throws Exception {
        final SyncTSComponent component = SyncTSComponent.create(KERNEL, "sockets", 5);
        sockets = new SocketFactory(component, new JavaNioProvider());
        final SocketHost host = new SocketHost() {
            @Override public SyncTSComponent sync() { return component; }
            @Override public XmlNodeView config() { return null; }
            @Override public SocketHost ticker() { return this; }
            @Override public void add(SyncTSComponent c, SocketControl system) { }
        };
        final SocketContext context = new SocketContext(new SocketSystem(host, sockets, null, null, null, null), component);
        final int free;
        // Binding and then closing a port-0 loopback socket yields a port that was free a moment
        // ago; it stays free only if nothing else takes it before the connector binds.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            free = probe.getLocalPort();
        }
        final Connection[] accepted = new Connection[1];
        final AddressConnector connector;
        try (ServerSocket taken = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The taken socket stays open during start, so the first port cannot be bound. The
            // arguments are the taken port, the gap up to the free port, and 2: with taken 50000
            // and free 50007 they are 50000, 7 and 2.
            connector = new AddressConnector(context, OctoAddress.LOOPBACK_IPV4,
                    AddressConnector.addressSequence(taken.getLocalPort(), free - taken.getLocalPort(), 2), false, true);
            connector.start();
        }
        assertTrue(connector.hasSucceeded());
        final Transport listening = connector.getSession();
        // The listening transport's sink is the address it bound, which must be the second, free
        // port.
        assertEquals(free, ((TcpSocketAddress) listening.getSink()).address.getPort());
        assertFalse(listening.isReusable());
        // The handler stores the connection it is called with, and the poll loop below reads from
        // that connection.
        listening.attach((buffer, connection) -> accepted[0] = connection);

        final ConnectAttempt attempt = new TcpSocketAddress(new NetAddress(OctoAddress.LOOPBACK_IPV4, free))
                .connectWith(context, new ResultHandler() { }, null);
        final Connection client = attempt.getConnection();
        assertNotNull(client);
        final OctoBuffer hello = new OctoBuffer();
        hello.writeCString("hello");
        client.write(hello);
        final OctoBuffer received = new OctoBuffer();
        // Polls the factory in 50 ms steps for at most 10 s and reads from the accepted connection
        // once there is one, until the five bytes of "hello" plus its NUL, six in all, have
        // arrived.
        for (long end = System.currentTimeMillis() + 10000; received.size() < 6 && System.currentTimeMillis() < end;) {
            sockets.poll(50);
            if (accepted[0] != null) accepted[0].read(received);
        }
        assertEquals("hello", received.readNullTerminatedString());

        listening.shutdown(ErrorCode.STOP_CALLED);
        assertEquals(40000, connector.getLength());
        // A registered channel's close ends on the selector's next poll.
        sockets.poll(1);
        // With the listener shut and its close carried out by the poll, a connect to the same port
        // fails at once: the attempt is closed and has no connection.
        final ConnectAttempt refused = new TcpSocketAddress(new NetAddress(OctoAddress.LOOPBACK_IPV4, free))
                .connectWith(context, new ResultHandler() { }, null);
        assertTrue(refused.isClosed());
        assertNull(refused.getConnection());
        // The client connection is closed here, and the selector is closed by the @After method.
        client.close();
    }
}
