package prirono;

import prirono.collections.util.CircularList;

/**
 * Work that belongs to a component and ends once: listeners added before the end run at the
 * end, listeners added after it run at once.
 */
public abstract class ComponentRef {
    private final SyncTSComponent component;

    private final CircularList listeners = new CircularList();

    private boolean closed;

    protected ComponentRef(SyncTSComponent component) {
        this.component = component;
    }

    public SyncTSComponent getComponent() {
        return component;
    }

    public void addListener(Runnable listener) {
        if (closed) listener.run();
        else listeners.append(listener);
    }

    public boolean isClosed() {
        return closed;
    }

    /** Ends this work and runs its listeners. */
    protected void close() {
        if (closed) return;
        closed = true;
        while (!listeners.isEmpty()) ((Runnable) listeners.removeFirst()).run();
    }
}
