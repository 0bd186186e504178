package prirono.streamapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prirono.ComponentContext;
import prirono.Session2;
import prirono.SyncTSComponent;
import prirono.client.ExchangeSession;
import prirono.util.xml.XmlNode;

/**
 * The system against a scripted peer on loopback: the launcher hands the peer's address to the
 * connector, the connection manager connects there and the system reports itself open; the
 * sessions of the system are opened on the connection, and losing the connection ends the system
 * with a problem. Runs under Robolectric: the XML parser is android.util.Xml.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {
    /** The host of the component the system runs on. */
    private static final class Host extends Session2 {
        Host() {
            super((SyncTSComponent) null);
        }
    }

    @Test(timeout = 30000)
    public void theSystemOpensOnTheClientsAddressAndEndsWithAProblemWhenTheConnectionIsLost() throws Exception {
        final SyncTSComponent component = SyncTSComponent.create(ComponentContext.getDefault(), "cpctrl", 0);
        component.start(new Host());
        final CountDownLatch connected = new CountDownLatch(1);
        final CountDownLatch problem = new CountDownLatch(1);
        final String[] heard = new String[2];
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            final SystemCore[] system = new SystemCore[1];
            component.scheduleThreadSafe(() -> {
                system[0] = new SystemCore(component, "test", 0);
                system[0].systemListener = name -> {
                    heard[0] = name;
                    connected.countDown();
                };
                system[0].problemListener = p -> {
                    heard[1] = p.toString();
                    problem.countDown();
                };
                system[0].open(connector -> connector.connect("127.0.0.1", peer.getLocalPort()));
            });
            peer.setSoTimeout(10000);
            try (Socket client = peer.accept()) {
                assertTrue(connected.await(10, TimeUnit.SECONDS));
                assertEquals(SystemCore.getSystemId(system[0]), heard[0]);

                // A stream session of the system opens on the connection with an open message.
                component.scheduleThreadSafe(() -> {
                    final ExchangeSession session = system[0].createSession("pull");
                    session.accept(new XmlNode("e").setAttribute("cmd", "open"));
                });
                client.setSoTimeout(10000);
                final InputStream in = client.getInputStream();
                final StringBuilder open = new StringBuilder();
                for (int c = in.read(); c > 0; c = in.read()) open.append((char) c);
                assertTrue(open.toString(), open.toString().contains("cmd=\"open\""));
                assertTrue(open.toString(), open.toString().contains("type=\"pull\""));
            }
            assertTrue(problem.await(10, TimeUnit.SECONDS));
            assertTrue(heard[1], heard[1] != null);
            final boolean[] closed = new boolean[1];
            final CountDownLatch checked = new CountDownLatch(1);
            component.scheduleThreadSafe(() -> {
                closed[0] = system[0].isDone();
                checked.countDown();
            });
            assertTrue(checked.await(10, TimeUnit.SECONDS));
            assertTrue("the system ends with the connection", closed[0]);
        } finally {
            component.stop();
        }
    }
}
