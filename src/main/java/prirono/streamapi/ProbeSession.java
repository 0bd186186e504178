/*
 * Runs one probe request. onStart registers this handler and sends a probestatus command, and
 * handleNode passes each node to handleStatusReply until one is accepted. The accepted
 * SessionStatus is stored and the session finishes. getProbeResult returns null before the session
 * is done; after that it returns the stored status, or a level-0 placeholder if no reply was
 * accepted.
 */
package prirono.streamapi;

import prirono.client.ClientStatuses;
import prirono.client.ProtocolConstants;
import prirono.client.XmlNodeHandler;
import prirono.util.ProtocolException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

/**
 * A probe connection.
 * 
 */
public final class ProbeSession extends prirono.Session2 implements XmlNodeHandler, ProtocolConstants {

    /**
     * When false, the probestatus command carries logsua and logpm set to false.
     */
    public boolean reportDetails = true;
    
    private BaseStreamChannel context;

    private final SessionStatus parentProbe;
    
    private final byte probeType;

    /**
     * Set only when a reply is accepted; getProbeResult creates a placeholder if it is still null.
     */
    private SessionStatus probeResult = null;
    
    /**
     * Returns false for any node whose cmd is not status. Replies are scored only when the context
     * is a PushSession; for any other context this also returns false, so the caller keeps
     * waiting.
     */
    public static boolean handleStatusReply(BaseStreamChannel context, XmlNodeView node, SessionStatus probeStatus, SessionStatus parentStatus) {
        
        String cmd = node.getAttribute("cmd", "");
        if (!cmd.equals("status")) {
            return false ;
        }
        
        boolean rv = false;
        if (context instanceof PushSession) {
            // The status is first reset to level 4 with no text, before client statuses and the
            // final level are applied.
            probeStatus.update(null, 4, null, false);
            boolean hasStatuses = ClientStatuses.hasStatuses(node);
            if (hasStatuses) {
                try {
                    ClientStatuses stats = new ClientStatuses(node);
                    probeStatus.withAttributes(stats);
                } catch (ProtocolException e) {
                    // A parse error still counts as handled, so the probe finishes with this
                    // level-0 status.
                    probeStatus.update("Internal probe parse error occurred. ", 0, "" + e, false);
                    return true;
                }
            }
        
            // With no start time the level stays MAX_VALUE. A session up for 10 seconds or less
            // with no parent status gets 2; otherwise it gets 0.
            int level = Integer.MAX_VALUE;
            long started = context.getStartTime();
            if (started != -1) {
                long live = context.scheduler.now() - started;
                if (live <= 10 * 1000 && parentStatus == null) {
                    // Just started and no parent status - we assume status is good.
                    level = 2;
                } else {
                    level = 0;
                }
            }
                
            String description = node.getAttribute("userdescription", (String) null);
            String detail = null;
            // A missing userdescription forces level 0 whatever the age check gave.
            if (description == null) {
                level = 0;
                description = "No description available. ";
                detail = "No userdescription in xml probe reply. ";
            } else {
                // All three markers must appear, as in "Src:Ok Push:Ok Backend:Ok"; this sets
                // level 4 over the age-based level.
                if (description.indexOf("Src:Ok") != -1 && description.indexOf("Push:Ok") != -1 && description.indexOf("Backend:Ok") != -1) {
                    level = 4;
                }
            }
            // The last argument is true when the reply carried no client statuses.
            probeStatus.withStatus(level, description, detail, !hasStatuses);
            rv = true;
            
        }
        return rv;
    }
    
    @Override
    protected void onStart() {
        XmlNode message = new XmlNode("e");
        addCleanup(context.registerReceiver(this, false));
        message.setAttribute("cmd", "probestatus");
        if (!reportDetails) {
            message.setAttribute("logsua", "false");
            message.setAttribute("logpm", "false");
        }
        context.send(message);        
    }
    
    /**
     * Xml probe socket.
     * @param context The session to report to
     * @param parent The parent probe status, if any.
     * @param type The probe type.
     */
    public ProbeSession(BaseStreamChannel context, SessionStatus parent, byte type) {
        super(context.scheduler);
        this.context = context;
        this.parentProbe = parent;
        this.probeType = type;
    }

    /**
     * Get the result of this probe, once it is done.
     * @return The status or null if unavailable.
     */
    public SessionStatus getProbeResult() {
        SessionStatus rv = null;
        boolean success = isDone();
        if (success) {
            if (probeResult == null) {
                // Built once and then reused, so later calls return the same object.
                probeResult = new SessionStatus(context.getName(), probeType);
                probeResult.update("No description available. ", 0, "Xml probe shutdown without having gotten a reply. ", true);
            }
            rv = probeResult;
        }
        return rv;
    }
    
    /**
     * Handle a response from the server.
     */
    @Override
    public void handleNode(XmlNode node) {
        if (!isDone()) {
            // A new status for each node, kept only if handleStatusReply accepts it.
            SessionStatus status = new SessionStatus(context.getName(), probeType);
            if (handleStatusReply(context, node, status, parentProbe)) {
                node.setAttribute("hasBeenHandled", "true");
                probeResult = status;
                finish(40001);
            }
        }
    }

}
