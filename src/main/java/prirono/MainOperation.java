package prirono;

/**
 * The main operation of a component: when it completes, the component shuts down with its status.
 */
public class MainOperation {
    final SyncTSComponent component;

    MainOperation(SyncTSComponent component) {
        this.component = component;
    }

    static SyncTSComponent getComponent(MainOperation operation) {
        return operation.component;
    }
}
