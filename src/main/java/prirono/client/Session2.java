package prirono.client;

import prirono.ManagedTask;
import prirono.util.xml.XmlNode;

/**
 * Sessions are registered in XmlExchange by id and receive the packets routed to that id.
 */
public interface Session2 extends ProtocolConstants,ManagedTask {

	/**
	 * This method is invoked by {@link XmlExchange} whenever a packet for this
	 * session is received.
	 */
	void receive(XmlNode node);

	void end();

}
