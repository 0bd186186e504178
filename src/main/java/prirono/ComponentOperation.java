package prirono;

public abstract class ComponentOperation {
    public ComponentOperation(SyncTSComponent a0) {
    }

    public Object component;

    public void start() {
    }
}
