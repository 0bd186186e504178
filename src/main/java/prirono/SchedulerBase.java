package prirono;

/**
 * Base of schedulers of a component: a mode (10005 inactive, other values active), posted tasks,
 * dispatched messages, and the runnables attached to run when the scheduler is woken. Waiting
 * with a timeout lasts while the scheduler is inactive.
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

    /**
     * Waits on the component's lock, up to the timeout in milliseconds, while the scheduler is
     * inactive; answers the time left.
     */
    protected int waitFor(int timeout) {
        final long end = SystemClock.elapsed() + timeout;
        long left = timeout;
        synchronized (component.lock) {
            while (!isActive() && left > 0) {
                component.lock.waitMillis(left);
                left = end - SystemClock.elapsed();
            }
        }
        return (int) Math.max(0, left);
    }
}
