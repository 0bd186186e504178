package prirono;

import prirono.collections.util.CircularList;

/**
 * A task that owns children and resources on a component: started once (onStart), it ends with
 * a status, and then its children and resources end too. It is the host of the tasks scheduled
 * for it.
 */
public abstract class ManagedComponent extends StatefulTask implements TaskHost, Startable {
    private final CircularList children = new CircularList();

    private final CircularList hosted = new CircularList();

    protected ManagedComponent(SyncTSComponent component) {
        super(component);
        state = 10003;
    }

    public void start() {
        if (state != 10003) return;
        changeState(10000);
        onStart();
    }

    protected void onStart() {
    }

    public final boolean isRunning() {
        return state == 10000 && !isFinished();
    }

    public final boolean isStopped() {
        return isFinished();
    }

    /** Adds a child task that ends with this one; a child that is a session task is started. */
    public final boolean addChild(TaskQueue child) {
        if (isFinished()) return false;
        children.append(child);
        if (child instanceof SessionTask) ((SessionTask) child).start();
        else if (child instanceof ManagedComponent) ((ManagedComponent) child).start();
        else if (child instanceof RepeatingTask) ((RepeatingTask) child).start();
        return true;
    }

    /** Adds a resource (a connection, a process watcher) that is closed when this ends. */
    public final boolean addResource(TaskQueue resource) {
        if (isFinished()) return false;
        children.append(resource);
        return true;
    }

    /** Ends with the code as a failure. */
    public final boolean fail(int code) {
        return shutdownWithCode(code);
    }

    /** Ends with the failure of the source, tagged with the id. */
    public final boolean propagateFailure(MessageState source, String id) {
        return shutdownWith(ReasonFactory.reasonWithText(source, id));
    }

    /** A runnable that ends this with the reason. */
    public final Runnable stopTask(TaskDescriptor reason) {
        return runFrom(reason);
    }

    /** Runs the task after the delay, in milliseconds. */
    public final void schedule(long delay, Runnable task) {
        component.scheduleAfter(delay, task);
    }

    @Override
    public final void add(Runnable task) {
        hosted.append(task);
    }

    @Override
    public final void remove(Runnable task) {
        hosted.remove(task);
    }

    @Override
    public final void post(ErrorCode error) {
        shutdown(error);
    }

    @Override
    protected void releaseAll() {
        while (!hosted.isEmpty()) ((Runnable) hosted.removeFirst()).run();
        while (!children.isEmpty()) ((TaskQueue) children.removeFirst()).shutdown(getChildShutdown());
    }
}
