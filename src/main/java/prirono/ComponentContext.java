/*
 * The process has one shared instance that serves both as kernel and as clock, so getClock and
 * getServices hand back the same object. The socket stack is built by getSocketSystem on its first
 * call: factory, poller, then system, with the poller started last. After that the poller keeps
 * itself going by rescheduling its own run.
 */
package prirono;

import prirono.util.CharArrayBuilder;
import prirono.util.xml.Element;

/**
 * The default kernel: the machine's monotonic clock, no configuration, and service keys made from
 * the empty key. Its socket system is made on first use: one socket factory on a component of its
 * own, polled there while the process runs.
 */
public final class ComponentContext implements Kernel, Clock {
    /**
     * The constructor is private, so this is the only instance and getDefault always answers it.
     */
    private static final ComponentContext DEFAULT = new ComponentContext();

    /**
     * Null until the first getSocketSystem call; only read and written under the instance lock.
     */
    private SocketSystem socketSystem;

    private ComponentContext() {
    }

    public static Kernel getDefault() {
        return DEFAULT;
    }

    @Override
    public Clock getClock() {
        return this;
    }

    @Override
    public Element getConfig() {
        return null;
    }

    @Override
    public Kernel getServices() {
        return this;
    }

    @Override
    public ServiceKey getKey(int position, String part) {
        // Each key is built from EMPTY_KEY, so parts from earlier calls never carry over.
        return ServiceKey.EMPTY_KEY.withPart(position, part);
    }

    @Override
    public synchronized SocketSystem getSocketSystem() {
        // The lock plus the null check make concurrent first callers share one system.
        if (socketSystem == null) {
            final SyncTSComponent component = SyncTSComponent.create(this, "sockets", 5);
            final SocketFactory factory;
            try {
                factory = new SocketFactory(component, new JavaNioProvider());
            } catch (java.io.IOException e) {
                // The selector failure is rethrown unchecked; socketSystem stays null, so a later
                // call tries again.
                throw new IllegalStateException("Cannot open the socket selector", e);
            }
            final SocketPoller poller = new SocketPoller(component, factory);
            socketSystem = new SocketSystem(poller, factory, null, null, null, null);
            component.start(poller);
        }
        return socketSystem;
    }

    /** Polls the socket factory on its component, every few milliseconds. */
    static final class SocketPoller extends ManagedComponent implements SocketHost, Runnable {
        private final SocketFactory factory;

        SocketPoller(SyncTSComponent component, SocketFactory factory) {
            super(component);
            this.factory = factory;
        }

        @Override
        protected void onStart() {
            // The first poll comes 10 milliseconds after the start.
            component.scheduleAfter(10, this);
        }

        @Override
        public void run() {
            // A failed poll is only logged, because the reschedule below stays outside the try.
            try {
                factory.poll(1);
            } catch (java.io.IOException e) {
                Log2.log("Socket poll failed: " + e, 5, "socksys");
            }
            // Polls are spaced 10 milliseconds plus the poll's own time; an unchecked exception
            // from poll skips this line and no further poll is scheduled.
            component.scheduleAfter(10, this);
        }

        @Override
        public SyncTSComponent sync() {
            return component;
        }

        @Override
        public prirono.util.xml.XmlNodeView config() {
            return null;
        }

        @Override
        public SocketHost ticker() {
            return this;
        }

        /** Its socket factory is polled here already (onStart). */
        @Override
        public void add(SyncTSComponent component, SocketControl system) {
        }
    }

    @Override
    public long readTime() {
        return SystemClock.elapsed();
    }

    @Override
    public boolean isSynchronized() {
        return true;
    }

    @Override
    public void appendState(CharArrayBuilder out) {
        out.append(" (monotonic machine clock)");
    }
}
