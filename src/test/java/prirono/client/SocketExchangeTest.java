/*
 * Two socket factories, each on its own component, connect over loopback, and a test thread polls
 * them with ten-second deadlines where the components' own threads would otherwise run. Once the
 * server has accepted, each end's XmlExchange is linked both ways to a SocketExchange. The client
 * then sends an open message and two data messages, and the server-side session must receive all
 * three in order. Terminating the client end must shut its socket at once, and the server end must
 * finish once it has been polled. The selectors are closed after each test.
 */
package prirono.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prirono.Clock;
import prirono.Connection;
import prirono.ErrorCode;
import prirono.JavaNioProvider;
import prirono.Kernel;
import prirono.NetAddress;
import prirono.ServerHandle;
import prirono.ServiceKey;
import prirono.SocketFactory;
import prirono.SocketSystem;
import prirono.SyncTSComponent;
import prirono.util.xml.Element;
import prirono.util.xml.XmlNode;

/**
 * Two ends, each an XmlExchange joined to a SocketExchange as DalvikClientSession joins them, over
 * a loopback connection. Each end's socket factory is polled here, in place of its component's
 * thread. Runs under Robolectric: the XML parser is android.util.Xml.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketExchangeTest {
    /**
     * Port 0 is used only for listening; the client connects to the port read back from the server
     * handle.
     */
    private static final NetAddress LOOPBACK = new NetAddress(new byte[] {127, 0, 0, 1}, 0);

    /**
     * The factories are fields so that closeSelectors can reach them even when the test fails
     * partway through.
     */
    private SocketFactory clientSockets;

    private SocketFactory serverSockets;

    /** The kernel the components are made in: no clock, configuration or socket system. */
    private static final Kernel KERNEL = new Kernel() {
        @Override public Clock getClock() { return null; }
        @Override public Element getConfig() { return null; }
        // getServices returns the kernel itself; every other lookup gives null, and the components
        // built here are expected to work without them.
        @Override public Kernel getServices() { return this; }
        @Override public ServiceKey getKey(int position, String part) { return null; }
        @Override public SocketSystem getSocketSystem() { return null; }
    };

    /** The session the server end opens for the client's open message: it keeps what it receives. */
    private static final class ReceivedMessages implements ExchangeSession {
        /**
         * Nodes are kept as strings in arrival order, so the whole sequence can be checked against
         * one expected string.
         */
        final List<String> received = new ArrayList<>();

        /**
         * The listener is dropped because this session never replies.
         */
        @Override public void setListener(XmlNodeHandler listener) {
        }

        @Override public void accept(XmlNode node) {
            received.add(node.toString());
        }
    }

    @After
    public void closeSelectors() {
        // A field stays null if the test failed before its factory was made.
        if (clientSockets != null) clientSockets.selector.close();
        if (serverSockets != null) serverSockets.selector.close();
    }

    @Test(timeout = 30000)
    public void messagesArriveInOrderAndACloseReachesTheOtherEnd() throws Exception {
        final SyncTSComponent client = SyncTSComponent.create(KERNEL, "client", 5);
        final SyncTSComponent server = SyncTSComponent.create(KERNEL, "server", 5);
        clientSockets = new SocketFactory(client, new JavaNioProvider());
        serverSockets = new SocketFactory(server, new JavaNioProvider());
        // The one-element array lets the accept callback pass the connection out of the lambda.
        final Connection[] accepted = new Connection[1];
        final ServerHandle listening = serverSockets.listen(LOOPBACK, (buffer, connection) -> accepted[0] = connection);
        final Connection clientSocket = clientSockets.connect(new NetAddress(LOOPBACK.getHost(), listening.getLocalAddress().getPort()));
        // The server accepts only while it is being polled, so the loop polls until the callback
        // has run or ten seconds have passed.
        for (long end = System.currentTimeMillis() + 10000; accepted[0] == null && System.currentTimeMillis() < end;)
            serverSockets.poll(50);
        assertTrue("the server accepts the connection", accepted[0] != null);

        final ReceivedMessages session = new ReceivedMessages();
        // Only the server end gets a session factory; the client end passes null and only sends.
        final SocketExchange serverEnd = join(new XmlExchange(false, server), server, accepted[0], "server", session);
        final XmlExchange clientXml = new XmlExchange(true, client);
        final SocketExchange clientEnd = join(clientXml, client, clientSocket, "client", null);

        // The open message makes the server's XmlExchange ask its factory for a session, which is
        // the ReceivedMessages instance; that session also receives the open message itself, hence
        // three messages in all.
        clientXml.send(new XmlNode("e").setAttribute("id", "m1").setAttribute("cmd", "open").setAttribute("type", "echo"));
        clientXml.send(new XmlNode("e").setAttribute("id", "m1").setAttribute("n", "1").addChild(new XmlNode("a").setAttribute("x", "y")));
        clientXml.send(new XmlNode("e").setAttribute("id", "m1").setAttribute("n", "2"));
        for (long end = System.currentTimeMillis() + 10000; session.received.size() < 3 && System.currentTimeMillis() < end;)
            serverSockets.poll(50);
        // The expected text lists attributes alphabetically, cmd before id, rather than in the
        // order they were set.
        assertEquals("[<e cmd=\"open\" id=\"m1\" type=\"echo\"/>, <e id=\"m1\" n=\"1\"><a x=\"y\"/></e>, <e id=\"m1\" n=\"2\"/>]",
                session.received.toString());

        clientEnd.terminate(ErrorCode.STOP_CALLED);
        // The client socket is shut down as soon as terminate returns, with no polling; the server
        // sees the close only through its own polls below.
        assertTrue(clientSocket.isShutDown());
        for (long end = System.currentTimeMillis() + 10000; !serverEnd.isFinished() && System.currentTimeMillis() < end;)
            serverSockets.poll(50);
        assertFalse(serverEnd.isRunning());
        assertEquals(40103, serverEnd.getLength());
        assertTrue(accepted[0].isShutDown());
    }

    /** Links the exchanges both ways and starts them; the server end opens sessions as the given one. */
    private static SocketExchange join(XmlExchange xml, SyncTSComponent component, Connection socket, String name, ExchangeSession session) {
        final SocketExchange sockets = new SocketExchange(component, null, socket, name);
        // The XML side sends outgoing nodes into the socket exchange, and the socket exchange
        // passes the nodes it reads to the XML side.
        xml.setListener(sockets);
        sockets.setListener(xml);
        // The factory ignores the session type and parameters and returns the same session for any
        // open.
        if (session != null) xml.setSessionFactory((type, parameters) -> session);
        xml.start();
        sockets.start();
        return sockets;
    }
}
