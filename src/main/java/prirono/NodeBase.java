package prirono;

import prirono.util.xml.XmlNodeView;

/**
 * Base of nodes. A node is the kernel of its components (clock, configuration, service keys and
 * socket system) and the host of its socket system (component, configuration, ticker).
 */
public abstract class NodeBase implements Kernel, SocketHost {
    public abstract SyncTSComponent getComponent();

    @Override
    public abstract XmlNodeView getConfig();

    public abstract NodeFactory getNodeFactory();

    public abstract Registry getRegistry();

    public abstract ServiceKey getServiceKey();

    @Override
    public abstract SocketSystem getSocketSystem();

    @Override
    public Clock getClock() {
        return ComponentContext.getDefault().getClock();
    }

    @Override
    public Kernel getServices() {
        return this;
    }

    /** A service key of this node: its own key with the part at the position set. */
    @Override
    public ServiceKey getKey(int position, String part) {
        return getServiceKey().withPart(position, part);
    }

    @Override
    public SyncTSComponent sync() {
        return getComponent();
    }

    @Override
    public XmlNodeView config() {
        return getConfig();
    }

    @Override
    public SocketHost ticker() {
        return this;
    }

    /**
     * Ticks the socket system on the component: its socket factory is polled there every few
     * milliseconds. A system whose factory belongs to another socket system is ticked there.
     */
    @Override
    public void add(final SyncTSComponent component, SocketControl system) {
        final ConnectionFactory factory = ((SocketSystem) system).factory;
        if (!(factory instanceof SocketFactory)) return;
        component.scheduleAfter(10, new Runnable() {
            @Override
            public void run() {
                try {
                    ((SocketFactory) factory).poll(1);
                } catch (java.io.IOException e) {
                    Log2.log("Socket poll failed: " + e, 5, "socksys");
                }
                component.scheduleAfter(10, this);
            }
        });
    }
}
