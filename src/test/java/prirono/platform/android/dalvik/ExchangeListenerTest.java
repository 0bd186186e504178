package prirono.platform.android.dalvik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import prirono.ComponentContext;
import prirono.SyncTSComponent;
import prirono.client.XmlExchange;
import prirono.client.XmlNodeHandler;
import prirono.util.Listener;
import prirono.util.xml.XmlNode;

public class ExchangeListenerTest {

    /**
     * The native client's first message opens a session on the exchange: the exchange listener
     * makes it a NetworkStatusClient, which hands the client's port to the port callback and
     * answers nothing while network events are off.
     */
    @Test(timeout = 10000)
    public void theClientsOpenHandsItsPortToTheCallback() {
        SyncTSComponent component = SyncTSComponent.create(ComponentContext.getDefault(), "dalvik-test", 5);
        final int[] port = new int[1];
        DalvikClientSession session = new DalvikClientSession(component, null, null, value -> port[0] = value, new Listener(true), null);
        XmlExchange exchange = new XmlExchange(false, component);
        final List<XmlNode> sent = new ArrayList<>();
        exchange.setListener(new XmlNodeHandler() {
            @Override
            public void handle(XmlNode node) {
                sent.add(node);
            }
        });
        exchange.setSessionFactory(new ExchangeListener(session));

        exchange.accept(new XmlNode("e").setAttribute("id", "s1").setAttribute("cmd", "open").setAttribute("type", "dalvik")
                .setAttribute("osaport", "7301").setAttribute("sendnwevents", "false"));

        assertEquals(7301, port[0]);
        assertTrue(sent.isEmpty());
    }
}
