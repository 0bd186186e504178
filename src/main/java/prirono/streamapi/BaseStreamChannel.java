package prirono.streamapi;

import prirono.Handler3;
import prirono.Log2;
import prirono.Session2;
import prirono.SyncTSComponent;
import prirono.ValueListener;
import prirono.client.ExchangeSession;
import prirono.client.ProtocolConstants;
import prirono.client.XmlNodeHandler;
import prirono.client.problem.Problems;
import prirono.collections.util.CircularList;
import prirono.collections.util.HashMap;
import prirono.collections.util.HashSet;
import prirono.collections.util.IIterator;
import prirono.collections.util.MapCollection;
import prirono.util.AttributeParser;
import prirono.util.ProtocolException;
import prirono.util.TaskScheduler;
import prirono.util.xml.XmlNode;

public abstract class BaseStreamChannel extends Session2 implements XmlNodeHandler, ProtocolConstants {
    /**
     * Extra attributes added to each node sent through sendWithParams.
     */
    private final HashMap queryParams = new HashMap();

    protected final String path;
    private long startTime = -1;
    final ExchangeSession transport;
    TaskScheduler scheduler;
    /** Tasks run by flushPending() once the channel is active. */
    private CircularList pendingTasks;
    private HashSet receivers;
    protected final String name;
    private final String logCategory;
    public ValueListener progressListener;

    public BaseStreamChannel(String uri, SyncTSComponent owner, ExchangeSession transport, String logCategory, String debugName) {
        super(owner);

        int start = 0;
        if (uri.toLowerCase().startsWith("prirono://")) {
            start = "prirono://".length();
        }
        int end = uri.indexOf("?");
        if ((start == 0) && (end == -1)) {
            path = uri;
        }
        else if (end == -1) {
            path = uri.substring(start);
        }
        else {
            path = uri.substring(start, end);
        }

        this.transport = transport;
        // The channel becomes the transport's listener, so incoming nodes arrive in handle until a
        // receiver registered with takeAllInput replaces it.
        attach(this.transport);

        receivers = new HashSet();
        this.transport.setListener(this);

        name = debugName;
        this.logCategory = logCategory;
        addCloseTask(new ShutdownCompleteTask(this));
    }

    protected final void log(String logString, int logLevel) {
        // Without a category, the name serves as the category. Without a name, the message goes
        // out unprefixed. With both, the message is prefixed by the name.
        if (this.logCategory == null) {
            Log2.log(logString, logLevel, name);
        }
        else if (name == null) {
            Log2.log(logString, logLevel, this.logCategory);
        }
        else {
            Log2.log(name + ": " + logString, logLevel, this.logCategory);
        }
    }

    /**
     * The time at which the channel was first found active, or -1 before that.
     */
    public final long getStartTime() {
        return startTime;
    }

    protected abstract void handleMessage(XmlNode msg);

    public final void setScheduler(TaskScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public final void handle(XmlNode node) {
        // Receivers are tried in the set's key order. The first one that marks the node with
        // hasBeenHandled=true ends dispatch, and the node then skips status and message handling.
        Object[] receiversArr = receivers.keys();
        for (int i = 0; i < receiversArr.length; i++) {
            ((XmlNodeHandler) receiversArr[i]).handle(node);
            if (node.getAttribute("hasBeenHandled", "").equalsIgnoreCase("true")) {
                return;
            }
        }
        // Status updates are consumed here and never reach handleMessage.
        if (!handleStatusUpdate(node)) {
            handleMessage(node);
        }
    }

    protected final void reportError(String problemMsg) {
        reportProblem(Problems.protoFailure(problemMsg));
    }

    protected final void flushPending() {
        if (!isActive()) {
            return;
        }
        // startTime is set only by the first call that finds the channel active.
        if (startTime == -1) {
            startTime = terminator.currentTime();
        }

        if ((pendingTasks == null) || pendingTasks.isEmpty()) {
            return;
        }
        // The field is cleared before the tasks run, so the list being iterated is detached from
        // pendingTasks.
        CircularList tasks = pendingTasks;
        pendingTasks = null;
        // Invoke tasks:
        for (int i = 0; i < tasks.size(); i++) {
            Runnable r = (Runnable) tasks.get(i);
            r.run();
        }
    }

    protected final String buildUrl(String media, MapCollection params) {
        final String suffix;
        if (media.toLowerCase().startsWith("prirono://")) {
            suffix = "";
        } else {
            suffix = "prirono://";
        }

        String result = null;
        if ((params != null) && !params.isEmpty()) {
            if (media.indexOf("?") != -1) {
                // Question mark already exists:
                if (media.endsWith("&")) {
                    result = "";
                } else {
                    result = "&";
                }
            }
            final IIterator it = params.keyIterator();
            boolean first = true;
            while (it.hasNext()) {
                String key = (String) it.next();
                String val = (String) params.get(key);
                if (result == null) {
                    result = "?";
                } else if (!first) {
                    result += "&";
                }
                first = false;
                result += key + "=" + val;
            }
            return (result == null) ? suffix + media : suffix + media + result;
        } else {
            return suffix + media;
        }
    }

    protected final ProbeSession openChannel(boolean printStats, SessionStatus status, byte probeType, ProbeReporter probeReporter) {
        // The probe becomes a child of this channel, and when it closes a ResultDeliveryTask built
        // with the reporter and probe type runs.
        ProbeSession bytesRead = new ProbeSession(this, status, probeType);
        bytesRead.reportDetails = printStats;
        addChild(bytesRead);
        bytesRead.addCloseTask(new ResultDeliveryTask(this, bytesRead, probeReporter, probeType));
        return bytesRead;
    }

    protected final void sendWithParams(XmlNode node) {
        node.addAttributes(getQueryParams());
        send(node);
    }

    protected final void send(XmlNode node) {
        transport.send(node);
    }

    protected abstract void onStreamRequest(boolean countBytesRead, SessionStatus sessionStatus, ProbeReporter probeReporter);

    public abstract boolean isActive();

    private MapCollection getQueryParams() {
        return queryParams;
    }

    static HashSet getReceivers(BaseStreamChannel bcc) {
        return bcc.receivers;
    }

    static ExchangeSession getTransport(BaseStreamChannel bcc) {
        return bcc.transport;
    }

    @Override
    public String toString() {
        return transport.toString();
    }

    protected final boolean handleStatusUpdate(XmlNode node) {
        boolean handled = false;
        // A statusupdate counts as handled even without a progressListener. A permille of "450" is
        // passed on as 450, and a missing or unparsable value is reported as a protocol error
        // instead.
        if (node.getAttribute("cmd", "").equals("statusupdate")) {
            if (progressListener != null) {
                try {
                    int permille = AttributeParser.parseInt(node.getRequiredAttribute("permille"));
                    progressListener.onValue(permille);
                } catch (ProtocolException f) {
                    reportError("Could not get permille from statusupdate: " + node.toXmlString());
                }
            }
            handled = true;
        }
        return handled;
    }

    public final String describe() {
        return transport.toString();
    }

    protected final Handler3 runOnScheduler(Runnable r) {
        // Without a scheduler the task runs synchronously on the caller, and null is returned
        // instead of a handle.
        if (scheduler == null) {
            r.run();
            return null;
        } else {
            return scheduler.schedule(r);
        }
    }

    protected final Runnable registerReceiver(XmlNodeHandler receiver, boolean takeAllInput) {
        // takeAllInput makes the receiver the transport's listener, bypassing this channel's
        // handle. Otherwise the receiver joins the set that handle consults. The returned task is
        // built from the same arguments.
        if (takeAllInput) {
            log(name + "XmlReceiver is taking all input.", 15);
            transport.setListener(receiver);
        }
        else {
            receivers.add(receiver);
        }
        return new InputClosedTask(this, takeAllInput, receiver);
    }



}
