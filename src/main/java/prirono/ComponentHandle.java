package prirono;

/**
 * A reference to a component that others may hold.
 */
public final class ComponentHandle {
    public final SyncTSComponent component;

    private ComponentHandle(SyncTSComponent component) {
        this.component = component;
    }

    public static ComponentHandle of(SyncTSComponent component) {
        return new ComponentHandle(component);
    }
}
