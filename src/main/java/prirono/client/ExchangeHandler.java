/*
 * Adapts a session to XML message traffic. dispatch hands each incoming node to the subclass's
 * process while the session is unfinished, and turns any ProtocolException into a finish with a
 * local protocol-error problem. forward passes nodes on to the listener set through setListener.
 */
package prirono.client;

import prirono.Session2;
import prirono.SyncTSComponent;
import prirono.collections.util.HashMap;
import prirono.util.ProtocolException;
import prirono.util.xml.XmlNode;

public abstract class ExchangeHandler extends Session2 implements AddressRedirector {
    private XmlNodeHandler listener;

    @Override public final void dispatch(XmlNode xml) {
        if (!isFinished()) {
            String cmd = xml.getAttribute("cmd", xml.getName());
            // the looked-up handler is not used; every message goes to process()
            final CommandHandler handler = (CommandHandler)handlers.get(cmd);
            try {
                process(xml);
            } catch (ProtocolException ex) {
                reportProblem(ex);
            }
        }
    }

    protected final void reportProblem(ProtocolException ex) {
        finish(prirono.client.problem.Problems.fromThrowable(ex));
    }

    /**
     * Relies on a listener having been set through setListener; once the session is finished,
     * nodes are dropped here.
     */
    public final void forward(XmlNode xml) {
        if (!isFinished()) {
            listener.handle(xml);
        }
    }

    private final HashMap handlers = new HashMap();

    protected abstract void process(XmlNode xml) throws ProtocolException;

    public ExchangeHandler(SyncTSComponent timer) {
        super(timer);
    }

    @Override public final void setListener(XmlNodeHandler handler) {
        listener = handler;
    }

}
