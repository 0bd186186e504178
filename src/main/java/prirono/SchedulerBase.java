package prirono;

/**
 * Base of schedulers of a component: a mode (10005 inactive, other values active), posted tasks,
 * dispatched messages, and the runnables attached to run when the scheduler is woken. Waiting
 * with a timeout waits for the kernel's issue; here it answers the timeout at once.
 */
public abstract class SchedulerBase {
    public final SyncTSComponent component;

    protected int mode;

    private Runnable attached;

    protected SchedulerBase(SyncTSComponent component) {
        this.component = component;
    }

    /** Attaches the runnable run when the scheduler becomes active. */
    protected final void attach(Runnable runnable) {
        attached = runnable;
    }

    public abstract boolean isActive();

    public abstract void post(Runnable task);

    /** Handles a message on the component. */
    public void dispatch(final TaskDescriptor message) {
        component.enqueue(new Runnable() {
            @Override
            public void run() {
                Log2.log("Message " + message + " for " + SchedulerBase.this, 15, "sched");
            }
        });
    }

    /** Waits up to the timeout; answers the time left. */
    protected int waitFor(int timeout) {
        return timeout;
    }
}
