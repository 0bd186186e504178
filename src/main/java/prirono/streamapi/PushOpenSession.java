/*
 * Sends the open command for a push session, built from the push session's name, target, options,
 * source url and label, and finishes when the server answers with isopen. Any other node is
 * offered to the push session's status handling and only logged if it is not taken. Nodes that
 * arrive after the session is done are ignored.
 */
package prirono.streamapi;

import prirono.Handler3;
import prirono.client.ProtocolConstants;
import prirono.client.XmlNodeHandler;
import prirono.util.xml.XmlNode;

/**
 * Push session object.
 * 
 */
public final class PushOpenSession extends prirono.Session2 implements XmlNodeHandler, ProtocolConstants {

    private PushSession context;
    
    @Override
    public void handleNode(XmlNode node) {
        if (isDone()) {
            return;
        }
        String cmd = node.getAttribute("cmd", "");
        if (cmd.equals("isopen") ) {
            context.log("Push session is open.", 15);
            finish(40001);
        } else {
            if (!context.handleStatusUpdate(node)) {
                context.log("Got cmd " + cmd + " while waiting for isopen", 15);
            }
        }
    }
    
    @Override
    protected void onStart() {
        addCleanup(context.registerReceiver(this, true));
        
        XmlNode n = new XmlNode("e");
        n.setAttribute("cmd", "open");
        n.setAttribute("type", "push");
        n.setAttribute("unexpandedoctolink", context.name2);
        n.setAttribute("url", context.target);
        XmlNode ingest = new XmlNode("ingest");
        // The ingest child is always added; it gets attributes only when options are present and
        // non-empty.
        if (context.options != null && !context.options.isEmpty()) {
            ingest.addAttributes(context.options);
        }
        n.addChild(ingest);
        // An empty source url is treated the same as none.
        if (context.sourceUrl != null && context.sourceUrl.length() != 0) {
            n.setAttribute("ppsw", context.sourceUrl);
        }
        // The label is sent under two attribute names.
        if (context.label != null) {
            n.setAttribute("localput", context.label);
            n.setAttribute("pm.embed", context.label);
        }
        // Delivery runs as a scheduled task; a non-null handle from runOnScheduler is passed to
        // sustain.
        Handler3 message = context.runOnScheduler(new PushNodeDeliveryTask(this, n));
        if (message != null) {
            sustain(message);
        }
    }
    
    
    static PushSession getContext(PushOpenSession session) {
        return session.context;
    }
    
    public PushOpenSession(PushSession c) {
        super(((prirono.Session2) c).scheduler);
        this.context = c;
    }
    
}
