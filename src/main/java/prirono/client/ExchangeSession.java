package prirono.client;

import prirono.ManagedTask;
import prirono.util.xml.XmlNode;

/**
 * Both directions of a local session: accept delivers to it, the listener receives from it.
 */
public interface ExchangeSession extends ManagedTask,XmlInput,ProtocolConstants{
	/** Set the listener that will get all messages send from this node */
	void setListener(XmlNodeHandler listener);

	/** Delivers a message to this session */
	@Override
	void accept(XmlNode node);	

	/** What is sent through the session is delivered to it. */
	@Override
	default void send(XmlNode node) {
		accept(node);
	}
}
