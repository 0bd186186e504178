/*
 * One connection attempt tracked by TcpConnectorLimiter, holding the session, the task to run, a
 * start time and two prebuilt runnables. Construction registers a LimiterReleaseTask as a listener
 * on the session, and that task later takes this object out of the limiter's lists. The limiter
 * calls runConnect or release to schedule a RetryTask or a ReleaseTask on the session's component.
 * Static accessors give other classes in the package access to the private fields.
 */
package prirono;

public final class ConnectTask {

    /**
     * Only schedules work through scheduleThreadSafe; TcpConnectorLimiter.drain calls this after
     * it has left its lock.
     */
    public void runConnect() {
        session.getComponent().scheduleThreadSafe(new RetryTask(this));
    }

    public void release() {
        session.getComponent().scheduleThreadSafe(new ReleaseTask(this));
    }

    static long getStartTime(ConnectTask connectTask) {
        return connectTask.startTime;
    }

    static void setStartTime(ConnectTask connectTask, long time) {
        connectTask.startTime = time;
    }

    static ComponentRef getSession(ConnectTask connectTask) {
        return connectTask.session;
    }

    static Runnable getTask(ConnectTask connectTask) {
        return connectTask.task;
    }

    static void setTask(ConnectTask connectTask, Runnable newTask) {
        connectTask.task = newTask;
    }

    ConnectTask(TcpConnectorLimiter limiter, ComponentRef session, Runnable task) {
        this.limiter = limiter;
        connectedRunnable = new LimiterReleaseTask(this);
        releaseRunnable = new ReleaseRunnable(this);
        session.getComponent().ensureThread();
        this.session = session;
        this.task = task;
        // Registers the LimiterReleaseTask built above, whose run removes this task from the
        // limiter lists and drains again.
        session.addListener(connectedRunnable);
    }

    static TcpConnectorLimiter getLimiter(ConnectTask connectTask) {
        return connectTask.limiter;
    }

    private long startTime;
    final TcpConnectorLimiter limiter;
    private Runnable task;
    private ComponentRef session;
    private final Runnable connectedRunnable;
    private final Runnable releaseRunnable;
    
    static Runnable getReleaseRunnable(ConnectTask connectTask) {
        return connectTask.releaseRunnable;
    }
}
