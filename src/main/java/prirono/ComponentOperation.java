package prirono;

import prirono.collections.util.CircularList;

/**
 * Work that a component starts; it keeps track of the connections it is making.
 */
public abstract class ComponentOperation {
    /** The component the operation works for. */
    protected final SyncTSComponent component;

    /** Connections being made; each is dropped once it ends. */
    private final CircularList pending = new CircularList();

    public ComponentOperation(SyncTSComponent component) {
        this.component = component;
    }

    protected abstract void start();

    /** Keeps the connection being made until it ends. */
    protected final void track(final ConnectHandle handle) {
        pending.append(handle);
        handle.setCallback(new Runnable() {
            @Override
            public void run() {
                pending.remove(handle);
            }
        });
    }
}
