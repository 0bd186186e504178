package prirono.platform.android.dalvik;

import prirono.client.XmlNodeHandler;
import prirono.util.xml.XmlNode;

/**
 * Takes the messages of the session's exchange that no session took: they are logged.
 */
public class ExchangeListener implements XmlNodeHandler {
    final DalvikClientSession session;

    public ExchangeListener(DalvikClientSession session) {
        this.session = session;
    }

    @Override
    public void handleNode(XmlNode node) {
        if (DalvikClientSession.getLogReceiver(session) != null)
            DalvikClientSession.getLogReceiver(session).log("dalviksc", "Unhandled message: " + node);
    }
}
