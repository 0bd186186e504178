/*
 * Runs one exchange, identified by id, over an XmlExchange. Outgoing nodes pass through process,
 * which checks that open is sent first, adds type to the open node, stamps the id on every node
 * and sends it. Nodes from the peer arrive in receive, which checks that isopen comes first and
 * forwards the rest to the listener. hold(this) is called when open is sent, and release(this) is
 * called at most once afterwards, in end or when the peer sends close; the open and closed flags
 * keep it to one call.
 */
package prirono.client;

import prirono.Assert;
import prirono.Log2;
import prirono.client.problem.Problem;
import prirono.client.problem.Problems;
import prirono.util.ProtocolException;
import prirono.util.xml.XmlNode;

public final class XmlConnect extends ExchangeHandler implements XmlEndpoint {
    static boolean isOpen(final XmlConnect channel) {
        return channel.open;
    }
    private XmlExchange channel;
    private boolean open = false, closed = false;
    private boolean receivedNonStatus = false;

    /**
     * Nodes with no cmd, and commands starting with status, skip the ordering check. For other
     * commands, open == this.open rejects both a second open and any non-open command sent before
     * open: a first command other than open gives false == false and throws.
     */
    @Override protected void process(XmlNode xml) throws ProtocolException {
        String cmd = xml.getAttribute("cmd", (String)null);
        // Local flag that shadows the field; it is true only when this node is the open command.
        boolean open = false;
        if (cmd != null) {
            if ("close".equals(cmd)){
                throw new ProtocolException(xml, "User should not send close messages");
            }
            open = "open".equals(cmd);
            if (!cmd.startsWith("status")) {
                if (open == this.open) {
                    throw new ProtocolException(xml, "An open message must be sent as the first message only;" 
                                                   + " we were about to send an unexpected " + cmd + " message to peer");
                }
            }
        }
        if (open) {
            xml.setAttribute("type", type);
            this.open = true;
            Assert.check(hold(this), "prirono.client.xml.exchange.XmlConnect.java(XmlConnect.java:79)");
        }
        xml.setAttribute("id", ""+id);
        channel.send(xml);
    }

    /**
     * Must be reached only after the session has finished; otherwise the assertion fails.
     */
    @Override public void end() {
        if (!isFinished())
            Assert.check(false, "prirono.client.xml.exchange.XmlConnect.java(XmlConnect.java:89)");
        if (open && !closed) {
            closed = true;
            release(this);
        }
    }
    private String id;
    private String type;

    @Override public void receive(XmlNode xml) {
        if (closed) {
            Log2.log("We received a packet from remote after a close", 10, "xmlcon");
        } else {
            String cmd = xml.getAttribute("cmd", (String)null);
            if ("close".equals(cmd)) {
                closed = true;
                if (!isFinished()) {
                    // With no problem child, fromNode(xml, true) yields a retry-later problem.
                    finish(Problem.fromNode(xml, true));
                }
                if (open) {
                    release(this);
                }
            } else {
                if (cmd != null && !cmd.startsWith("status")) {
                    // Before any non-status message has arrived, only isopen is allowed; after
                    // that, isopen is rejected. A failed check finishes the session and drops the
                    // node.
                    if ("isopen".equals(cmd) == receivedNonStatus) {
                        finish(Problems.localProtoError(
                                      "We expect to receive an isopen message exacly once; we received unexpected message " + cmd + " from peer"));
                        return;
                    }
                    receivedNonStatus = true;
                }
                forward(xml);
            }
        }
    }

    public XmlConnect(XmlExchange delegate, String type, String id) {
        super(delegate.getComponent());
        this.channel = delegate;
        this.id = id;
        this.type = type;
        onStart(new ConnectRegistration(this, id, delegate));
        onEnd(new ConnectCleanup(this, delegate, id));
    }

    @Override public String toString() {
        return id;
    }
}
