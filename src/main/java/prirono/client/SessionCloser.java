package prirono.client;

import prirono.client.problem.Problem;
import prirono.util.xml.XmlNode;

/** Sends a close packet for a session and unregisters it once the remote end has closed as well. */
public class SessionCloser implements Runnable{

	final ClientSession owner;
	private final String id;
	private final XmlExchange exchange;

	/**
	 * Runs on shutdown. Unregisters only when the remote close has already arrived; otherwise
	 * ClientSession.receive does it, because closeRequested is set first.
	 */
	@Override public void run() {
		XmlNode node = new XmlNode("e")
			.setAttribute("id", ""+id)
			.setAttribute("cmd", "close");
			Problem.attachTo(node,Problem.fromCall(owner,!exchange.isInOwnThread()));
			exchange.send(node);
		ClientSession.setCloseRequested(owner,true);
		if (ClientSession.isClosed(owner))
			exchange.unregister(id);
	} 

	SessionCloser(ClientSession owner,String id, XmlExchange exchange){
		this.owner=owner;
		this.id=id;
		this.exchange=exchange;
	}
}
