package prirono.client;

import prirono.Log2;
import prirono.SessionTask;
import prirono.ShutdownReason;
import prirono.client.problem.Problem;
import prirono.client.problem.Problems;
import prirono.util.xml.XmlNode;

/** Session opened by the remote end of an {@link XmlExchange} and connected to a local {@link ExchangeSession}. */
public final class ClientSession extends SessionTask implements Session2{
	
	private boolean closed=false;
	private boolean closeRequested=false;
	private final XmlNodeHandler listener=new PacketForwarder(this);
	private ExchangeSession remote;
	private String id;
	private XmlExchange exchange;

	/** Connects the local session and forwards the open packet to it */
	public ClientSession(final XmlExchange exchange, String id,final ExchangeSession remote, final prirono.util.xml.XmlNode open) {
		super(exchange.getComponent());
		this.remote=remote;
		remote.setListener(listener);
		this.id=id;
		this.exchange=exchange;
		attach(remote);
		addShutdownTask(new SessionCloser(this,id,exchange));
		remote.accept(open);
	}

	/** Receive a message from the remote end and forward it to the local session */
	@Override
	public void receive(XmlNode node) {

		// After the remote close, further packets are only logged.
		if (closed)
			Log2.log("We received a packet from remote after a was closed", 10, "xmlcon");
		else{
			final String cmd=node.getAttribute("cmd", null);
			if ("close".equals(cmd)) {
				// Remote has shutdown, do it on our side as well
				Problem problem=Problem.fromNode(node, false);
				shutdown(problem==null?Problems.GENERIC:problem);					
				closed=true;
				// The id is dropped only once both sides have closed; SessionCloser covers the
				// other order.
				if(closeRequested)
					exchange.unregister(id);
			} else if ("open".equals(cmd)) {
				// A second open for a live id is a protocol error.
				shutdown(Problems.localProtoError("Remote send a second open packet"));
				return;
			}else{
				remote.accept(node);
			}
		}
	
	}

	/** Sends a message of the local session to the remote end. */
	@Override
	public void send(XmlNode node) {
		listener.handle(node);
	}

	static String getId(ClientSession session) {
		return session.id;
	}

	static boolean isClosed(ClientSession session) {
		return session.closed;
	}

	@Override
	public void end() {
	}

	static void setCloseRequested(ClientSession session, boolean closeRequested) {
		session.closeRequested=closeRequested;
	}

	static boolean sendProblem(ClientSession session, ShutdownReason reason) {
		return session.shutdown(reason);
	}

	static XmlExchange getExchange(ClientSession session) {
		return session.exchange;
	}
}
