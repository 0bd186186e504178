package prirono;

import prirono.client.ExchangeSession;
import prirono.streamapi.BaseStreamChannel;
import prirono.util.xml.XmlNode;

/**
 * A local session of the XML client layer: it sends messages out; an exchange session made the
 * transport of a channel passes what it receives to that channel.
 */
public interface ManagedTask {
    void send(XmlNode node);

    /** Makes the channel the listener of this session. */
    default void attachConnection(BaseStreamChannel channel) {
        if (this instanceof ExchangeSession) ((ExchangeSession) this).setListener(channel);
    }
}
