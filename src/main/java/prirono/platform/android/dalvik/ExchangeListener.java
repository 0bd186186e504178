package prirono.platform.android.dalvik;

import prirono.client.ExchangeSession;
import prirono.client.SessionFactory;
import prirono.collections.util.MapCollection;

/**
 * Opens the sessions the native client asks for on the session's exchange: each is a
 * NetworkStatusClient, which takes the client's "open" with its port.
 */
public class ExchangeListener implements SessionFactory {
    final DalvikClientSession session;

    public ExchangeListener(DalvikClientSession session) {
        this.session = session;
    }

    @Override
    public ExchangeSession openSession(String type, MapCollection parameters) {
        return new NetworkStatusClient(session, session.component, DalvikClientSession.getEventRegistry(session));
    }
}
