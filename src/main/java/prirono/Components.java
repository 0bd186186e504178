package prirono;

/**
 * Steps of the life of components.
 */
public final class Components {
    private Components() {
    }

    /** Takes the child out of the registry of the parent's components. */
    static void unlink(SyncTSComponent parent, SyncTSComponent child) {
        synchronized (SyncTSComponent.getAllComponents()) {
            SyncTSComponent.getAllComponents().remove(child.name);
        }
    }

    /** Ends the component for the reason. */
    static void run(SyncTSComponent component, TaskDescriptor reason) {
        SyncTSComponent.runTask(component, reason);
    }
}
