package prirono.client;

import prirono.util.xml.XmlNode;

/**
 * A local exchange session that dispatches the messages delivered to it.
 */
public interface AddressRedirector extends ExchangeSession {
    void dispatch(XmlNode node);

    /** Hands a message to the session's listener. */
    void forward(XmlNode node);

    @Override
    default void accept(XmlNode node) {
        dispatch(node);
    }

    /** The user of the session sends through it as it delivers to it. */
    @Override
    default void send(XmlNode node) {
        accept(node);
    }
}
