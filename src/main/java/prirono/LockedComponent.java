package prirono;

/**
 * Base of components: a state guarded by the component's lock, and the steps of its life
 * (activate, transition on shutdown, complete). States are listed in States.
 */
public abstract class LockedComponent {
    protected final AbstractCallback lock;

    /** Whether the component still counts as working normally; cleared on a fatal error. */
    public boolean isPrimary = true;

    protected int state;

    protected LockedComponent(AbstractCallback lock) {
        this.lock = lock;
    }

    /** Sets the state; answers the one before. */
    protected final int setState(int newState) {
        synchronized (lock) {
            final int previous = state;
            state = newState;
            return previous;
        }
    }

    public final boolean isInState(int s) {
        return state == s;
    }

    public final boolean isTerminated() {
        return States.isFinal(state);
    }

    public final String getStateName() {
        switch (state) {
            case 10000: return "running";
            case 10001: return "stopped";
            case 10003: return "created";
            case 10007: return "stopping";
            default: return "state " + state;
        }
    }

    /** Registers the started component; answers whether its thread may start. */
    protected boolean activate(SyncTSComponent component) {
        synchronized (SyncTSComponent.getAllComponents()) {
            SyncTSComponent.getAllComponents().put(component.name, component);
        }
        return true;
    }

    /** The step taken when the component ends, given the request and its parameter. */
    protected Object transition(int request, Object param) {
        return param;
    }

    /** Ends the component for the reason; answers false if it had ended already. */
    public final boolean complete(TaskDescriptor reason) {
        synchronized (lock) {
            if (isTerminated()) return false;
            transition(reason.getId(), reason.getPayload());
            setState(10001);
        }
        if (this instanceof SyncTSComponent) {
            synchronized (SyncTSComponent.getAllComponents()) {
                SyncTSComponent.getAllComponents().remove(((SyncTSComponent) this).name);
            }
        }
        return true;
    }

    /** Ends the component with a status and an extra text. */
    public final boolean completeWith(MessageState status, String extra) {
        return complete(ReasonFactory.reasonWithText(status, extra));
    }

    /** Passes an event to the component: a runnable is run on its thread. */
    public void handleEvent(Object event) {
        if (event instanceof Runnable) post((Runnable) event);
    }

    /** Runs the task after the delay, in milliseconds. */
    public void schedule(long delay, Runnable task) {
        ((SyncTSComponent) this).scheduleAfter(delay, task);
    }

    /** The next task of the component's queue, taken out of it; null when it is empty. */
    public Runnable nextTask() {
        final SyncTSComponent component = (SyncTSComponent) this;
        return component.queue.isEmpty() ? null : (Runnable) component.queue.removeFirst();
    }

    public void schedule(Runnable task) {
        scheduleThreadSafe(task);
    }

    public void post(Runnable task) {
        scheduleThreadSafe(task);
    }

    public void stop() {
        shutdown(ErrorCode.STOP_CALLED);
    }

    public boolean isReusable() {
        return isTerminated();
    }

    public void clearImmortal() {
        ((SyncTSComponent) this).immortal = false;
    }

    public long now() {
        return getCurrentTime();
    }

    public long currentTime() {
        return getCurrentTime();
    }

    public abstract long getCurrentTime();

    public abstract boolean scheduleThreadSafe(Runnable task);

    public abstract void shutdown(ErrorCode reason);
}
