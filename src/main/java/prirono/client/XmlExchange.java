/*
 * Multiplexes many sessions over one stream of xml documents, each tagged with an id attribute.
 * accept looks the id up in the sessions map and passes the document to that session; an unknown
 * id with cmd open asks the session factory for a session of the requested type and registers a
 * ClientSession for it, or replies with a close packet naming the unknown type. openSession
 * registers an outgoing XmlConnect under a fresh id, and send hands documents to the listener,
 * which must be set first.
 */
package prirono.client;

import prirono.Assert;
import prirono.Log2;
import prirono.SessionTask;
import prirono.SyncTSComponent;
import prirono.client.problem.Problem;
import prirono.client.problem.Problems;
import prirono.collections.util.HashMap;
import prirono.collections.util.MapCollection;
import prirono.util.AttributeParser;
import prirono.util.Counter;
import prirono.util.xml.XmlAttributes;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

/**
 * Routes xml documents to the sessions registered under their id attribute
 * and opens new sessions on request.
 */
public final class XmlExchange extends SessionTask implements SessionSource, XmlInput,ProtocolConstants{
	/**
	 * Shared by every instance, so exchanges with the same prefix draw their ids from one
	 * sequence.
	 */
	private static final Counter idCounter=new Counter(0L);
	private SessionFactory sessionFactory;
	private XmlNodeHandler listener;
	private final HashMap sessions=new HashMap();
	private final String prefix;

	protected boolean shouldLog(final boolean tosend, final XmlNodeView doc) {
		return false;
	}

	@Override public final void accept(final XmlNode doc) {
		if (shouldLog(false,doc)) {
			Log2.log(prefix+" received:\n"+doc.toPrettyString(), 15, "xmlcon");
		}
		final String id=AttributeParser.getString((XmlAttributes)doc, "id", null);
		// A document without an id cannot be routed, so the whole exchange is shut down as a
		// protocol error.
		if (id==null) {
			shutdown(Problems.localProtoError("no id attribute"));
			return;
		}
		final Session2 socket=(Session2)sessions.get(id);
		if (socket!=null)
			socket.receive(doc);
		else if ("open".equals(doc.getAttribute("cmd", null))) {
			final String type=doc.getAttribute("type", null);
			if (type!=null&&sessionFactory!=null) {
				final HashMap param=new HashMap();
				param.put(SessionFactory.OPEN_NODE,doc);
				final ExchangeSession remote=sessionFactory.openSession(type, param);
				if (remote!=null) {
					register(new ClientSession(this,id,remote,doc),id);
					return;
				}
			}
			// Reached when the type is missing, no factory is set or the factory returns null; the
			// close packet tells the remote end that the open failed.
			final XmlNode close=new XmlNode("e")//
					.setAttribute("id", id)//
					.setAttribute("cmd", "close")//
					;
			Problem.attachTo(close, Problems.unknownType(type));
			send(close);
		} else
			Log2.log("Recieved xml for unknown session "+id+"; ignores it.", 10, "xmlcon");
	}

	public XmlExchange(boolean client,SyncTSComponent b) {
		super(b);
		this.prefix=client?"m":"s";
	}

	public final void send(final XmlNode document) {
		if (shouldLog(true, document))
			Log2.log(prefix+" send:\n"+document.toPrettyString(), 15, "xmlcon");
		listener.handle(document);
	}

	static HashMap getSessions(XmlExchange exchange) {
		return exchange.sessions;
	}

	public final void dispatch() {
		if (!isInOwnThread()) {
			Assert.expect(false, "prirono.client.xml.exchange.XmlSessionFactoryExchangeFromXmlExchange.java(XmlSessionFactoryExchangeFromXmlExchange.java:78)");
		}
		component.schedule(new DispatchTask(this));
	}

	public final void setSessionFactory(final SessionFactory factory) {
		this.sessionFactory=factory;
	}

	public final void setListener(final XmlNodeHandler listener) {
		this.listener=listener;
	}

	private void register(Session2 session, String id) {
		addChild(session);
		sessions.put(id,session);
	}
	final void unregister(String id){
		Log2.log(prefix+" unregisters session "+id, 15, "xmlcon");
		sessions.remove(id);
	}

	/**
	 * Creates a session of the ordered type under a new id and registers it.
	 */
	@Override
	public final ExchangeSession openSession(final String orderedType, final MapCollection parameters) {
		// Ids start with 'm' when the exchange was built with client true and with 's' otherwise,
		// so two exchanges built with opposite client flags never issue the same id.
		final String id=prefix+idCounter.next();
		XmlConnect connect=new XmlConnect(this,orderedType, id);
		register(connect,id);
		return connect;
	}

}
