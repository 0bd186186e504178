package prirono.client;

import prirono.client.problem.Problems;
import prirono.util.xml.XmlNode;

/** Forwards packets sent by a session to its exchange, tagged with the session id. */
public class PacketForwarder implements XmlNodeHandler{
	final ClientSession owner;	
	PacketForwarder(ClientSession owner){
		this.owner=owner;
	}

	@Override
	public void handle(final XmlNode node) {
		// Close packets are sent only by the session's shutdown task; one coming from the local
		// session is reported as an internal error.
		if ("close".equals(node.getAttribute("cmd", null))) {
			ClientSession.sendProblem(owner,Problems.internalError("User should not send a close node"));
		} else {
			// The id is overwritten so the exchange routes the packet to this session.
			node//
					.setAttribute("id", ""+ClientSession.getId(owner))//
					;
			ClientSession.getExchange(owner).send(node);
		}
	}
	
}
