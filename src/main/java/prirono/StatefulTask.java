package prirono;

import prirono.collections.util.CircularList;

/**
 * A component task with a state (10003 created, 10000 running) that ends once with a status
 * code: then its scheduled work is cancelled, its resources released, and its completion
 * handlers, shutdown tasks and dependents run.
 */
public abstract class StatefulTask extends ComponentBoundTask {
    protected int state;

    private final CircularList completionHandlers = new CircularList();

    protected StatefulTask(SyncTSComponent component) {
        super(component);
    }

    protected void changeState(int newState) {
        state = newState;
    }

    /** Cancels the work the task has scheduled; called when it ends. */
    protected void cancelScheduled() {
    }

    /** Releases the task's resources; called when it ends. */
    protected void releaseAll() {
    }

    public final boolean isTerminated() {
        return isFinished();
    }

    /** Whether the task ended well (status 40000). */
    public final boolean hasSucceeded() {
        return getLength() == 40000;
    }

    /** Runs the handler when the task ends (at once if it has ended). */
    public final void addCompletionHandler(Runnable handler) {
        if (isFinished()) handler.run();
        else completionHandlers.append(handler);
    }

    public final void addShutdownTask(Runnable task) {
        addCompletionHandler(task);
    }

    /** Runs the runnable, which ends a dependent, when this task ends. */
    public final void addDependent(Runnable dependentShutdown) {
        addCompletionHandler(dependentShutdown);
    }

    /** Tells a dependent that this task ended with the error. */
    protected final void notifyDependent(Stoppable dependent, ErrorCode error) {
        if (dependent != null) dependent.shutdown(error);
    }

    @Override
    protected boolean shutdownWithReason(int code, Object reason) {
        if (isFinished() || !StatusCodes.isValidCode(code)) return false;
        setStatus(code, reason);
        cancelScheduled();
        releaseAll();
        while (!completionHandlers.isEmpty()) ((Runnable) completionHandlers.removeFirst()).run();
        return true;
    }

    @Override
    public boolean offer(Runnable task) {
        if (isFinished()) return false;
        completionHandlers.append(task);
        return true;
    }

    @Override
    public boolean retract(Runnable task) {
        return completionHandlers.remove(task);
    }

    @Override
    public boolean isEmpty() {
        return completionHandlers.isEmpty();
    }

    @Override
    public boolean isAlive() {
        return !isFinished();
    }
}
