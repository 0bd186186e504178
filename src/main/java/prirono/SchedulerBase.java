package prirono;

public abstract class SchedulerBase {
    public SchedulerBase(SyncTSComponent a0) {
    }

    public Object component;

    public int mode;

    public void dispatch(TaskDescriptor a0) {
    }

    public boolean isActive() {
        return false;
    }

    public void post(Runnable a0) {
    }

    public int waitFor(int a0) {
        return 0;
    }
}
