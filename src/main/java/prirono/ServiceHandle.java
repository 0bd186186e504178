package prirono;

/**
 * A handle of a service: the component it runs on.
 */
public final class ServiceHandle {
    final SyncTSComponent component;

    ServiceHandle(SyncTSComponent component) {
        this.component = component;
    }

    static SyncTSComponent componentOf(ServiceHandle handle) {
        return handle.component;
    }
}
