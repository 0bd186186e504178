/*
 * A session that asks the stream controller for time information and delivers the answer to a
 * TimeInfoListener. Starting it sends a probetime command tagged with the transaction id.
 * handleTimeInfo matches the reply on cmd and tid, parses it as live or on-demand, and finishes
 * the session before calling the listener. setPid must be called before start.
 */
package prirono.streamapi;

import prirono.Session2;
import prirono.client.ProtocolConstants;
import prirono.client.problem.Problems;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.util.AttributeParser;
import prirono.util.ProtocolException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class TimeInfoProbe extends Session2 implements ProtocolConstants {
    private String pid = null;
    /** If logging is enabled the probe is sent without the logsua and logpm attributes. */
    public boolean loggingEnabled = false;
    private StreamController owner;
    private String transactionId;
    private TimeInfoListener listener;


    public TimeInfoProbe(StreamController owner, String transactionId, TimeInfoListener listener) {
        super(owner.terminator);
        this.owner = owner;
        this.transactionId = transactionId;
        this.listener = listener;
    }

    @Override
    protected void onStart() {
        // Without a pid nothing is sent, and the start is reported as a problem.
        if (pid == null) {
            reportProblem(Problems.interruptedError("Pid of probetime must be set before calling start."));
        } else {
            XmlNode node = new XmlNode("e");
            node.setAttribute("cmd", "probetime");
            node.setAttribute("tid", transactionId);
            // With logging disabled, logsua and logpm are sent as false; with it enabled, both are
            // left off the node.
            if (!loggingEnabled) {
                node.setAttribute("logsua", "false");
                node.setAttribute("logpm", "false");
            }
            owner.send(node);
        }
    }

    protected static TimeInfo parseTimeInfo(XmlNode timeinfoNode) throws ProtocolException {
        long wallclock = AttributeParser.getLong(timeinfoNode, "wallclock", -1L);
        // A VOD child selects on-demand info built from that child; without one, the whole node is
        // read as live. A missing wallclock becomes -1.
        XmlNodeView vodNode = timeinfoNode.findChildOrDefault("VOD", (XmlNodeView) null);
        if (vodNode == null) {
            // Live
            return new TimeInfoLive(wallclock, timeinfoNode);
        } else {
            // OnDemand
            return new TimeInfoOnDemand(wallclock, vodNode);
        }
    }

    public boolean handleTimeInfo(XmlNode e) {        
        boolean handled = false;
        if (!isTerminated()) {
            if (e.getAttribute("cmd", "").equals("timeinfo")) {
                // Check if from this channel.
                if (e.getAttribute("tid", "").equals(transactionId)) {
                    // Marking the node stops BaseStreamChannel.handle from passing it to further
                    // receivers.
                    e.setAttribute("hasBeenHandled", "true");
                    TimeInfo currentTimeInfo;
                    try {
                        currentTimeInfo = parseTimeInfo(e);
                    } catch (ProtocolException f) {
                        reportProblem(Problems.protoFailure("Could not parse timeinfo message: " + f.getMessage()));
                        finish(40099);
                        // A malformed reply still counts as handled, so it is not passed on, and
                        // the listener is not called.
                        return true;
                    }
                    owner.log("timeinfo: Got " + currentTimeInfo, 15);
                    finish(40001);
                    listener.gotTimeInfo(currentTimeInfo);
                    handled = true;
                }
            }
        }
        return handled;
    }

    protected void setPid(String pid) {
        this.pid = pid;
    }

}
