package prirono;

public abstract class ComponentOperation {
    public ComponentOperation(SyncTSComponent syncTSComponent) {
    }

    public Object component;

    public void start() {
    }
}
