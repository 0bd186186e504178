/*
 * Exchange handler that ignores every message and passes 40104 to fail inside its own constructor.
 */
package prirono.platform.android.dalvik;

import prirono.SyncTSComponent;
import prirono.client.ExchangeHandler;
import prirono.util.ProtocolException;
import prirono.util.xml.XmlNode;

public final class IdleDalvikClient extends ExchangeHandler {
    final DalvikClientSession session;
   
    public IdleDalvikClient(DalvikClientSession session, SyncTSComponent component) {
        super(component);
        this.session = session;
        fail(40104);
    }

    @Override
    protected void process(XmlNode message) throws ProtocolException {
    }
}
