package prirono;

import prirono.client.ExchangeSession;
import prirono.client.XmlNodeHandler;
import prirono.client.problem.Problem;
import prirono.collections.util.CircularList;
import prirono.util.TaskScheduler;
import prirono.util.xml.XmlNode;

/**
 * Base of the sessions of the streaming core. A session belongs to a component; it is started
 * once (onStart, then onStarted), and ends once: it finishes (succeeds), fails with a problem or
 * a code, or is closed. At its end its children are closed with its reason, and its cleanups,
 * close tasks and listeners run. A session that carries a scheduler runs its tasks through it.
 */
public abstract class Session2 extends TaskScheduler implements TaskQueue, XmlNodeHandler, TaskHost, Startable {
    private static final int NEW = 0;
    private static final int RUNNING = 1;
    private static final int SUCCEEDED = 2;
    private static final int FAILED = 3;
    private static final int CANCELLED = 4;

    /** The component that times this session. */
    public final SyncTSComponent terminator;

    /** The component the session's work is scheduled on (its component). */
    public final SyncTSComponent scheduler;

    /** The scheduler (the parent session, or the system's scheduler) this session was made with, or null. */
    private final TaskScheduler parent;

    /** The callback told of this session's status. */
    public ValueListener statusCallback;

    private int state = NEW;

    private Object error;

    private long openTime = -1;

    private long openedTime = -1;

    private boolean opened;

    private final CircularList children = new CircularList();

    private final CircularList cleanups = new CircularList();

    private final CircularList tasks = new CircularList();

    private final CircularList starts = new CircularList();

    private final CircularList holders = new CircularList();

    private ExchangeSession transport;

    private XmlNodeHandler listener;

    protected Session2(SyncTSComponent component) {
        super(component, 1);
        this.terminator = component;
        this.scheduler = component;
        this.parent = null;
    }

    protected Session2(TaskScheduler scheduler) {
        super(scheduler == null ? null : scheduler.component, 1);
        this.terminator = component;
        this.scheduler = component;
        this.parent = scheduler;
    }

    /** Starts the session: onStart, then onStarted. A second start does nothing. */
    public void start() {
        if (state != NEW) return;
        state = RUNNING;
        openTime = (component == null) ? -1 : component.getCurrentTime();
        onStart();
        while (!starts.isEmpty()) ((Runnable) starts.removeFirst()).run();
        if (state == RUNNING) onStarted();
    }

    protected void onStart() {
    }

    protected void onStarted() {
    }

    /** Ends the session successfully with the code. */
    public void finish(int code) {
        end(SUCCEEDED, null);
    }

    /** Ends the session; a problem makes it fail. */
    public void finish(Problem problem) {
        end(problem == null ? SUCCEEDED : FAILED, problem);
    }

    public void fail(int code) {
        end(FAILED, ReasonFactory.reasonForCode(code));
    }

    public void fail(Problem problem) {
        end(FAILED, problem);
    }

    /** Ends the session as cancelled, passing the problem to its children. */
    public void close(Problem problem) {
        end(CANCELLED, problem);
    }

    /** Ends the session as cancelled and then runs the task. */
    public void close(Runnable then) {
        end(CANCELLED, null);
        if (then != null) then.run();
    }

    /** Ends the session with the problem. */
    public void reportProblem(Problem problem) {
        fail(problem);
    }

    /** Ends the session with the problem; a stream's channel passes it on as it ends (ChannelCallback). */
    public void notifyProblem(Problem problem) {
        fail(problem);
    }

    /** Ends the session with the code and its cause. */
    public boolean reportCode(int code, Object cause) {
        if (isDone()) return false;
        end(FAILED, cause == null ? ReasonFactory.reasonForCode(code) : cause);
        return true;
    }

    private void end(int newState, Object cause) {
        if (isDone()) return;
        state = (state == NEW && newState == SUCCEEDED) ? CANCELLED : newState;
        // A session that finishes well has done its open handshake (isopen).
        if (state == SUCCEEDED) {
            opened = true;
            openedTime = (component == null) ? -1 : component.getCurrentTime();
        }
        error = cause;
        final ErrorCode childReason = (cause instanceof ErrorCode) ? (ErrorCode) cause
                : (cause == null) ? ErrorCode.STOP_CALLED : ErrorCode.wrapValue(cause);
        while (!children.isEmpty()) {
            final Object child = children.removeFirst();
            if (child instanceof Session2) ((Session2) child).end(CANCELLED, cause);
            else if (child instanceof TaskQueue) ((TaskQueue) child).shutdown(childReason);
        }
        while (!cleanups.isEmpty()) ((Runnable) cleanups.removeFirst()).run();
        while (!tasks.isEmpty()) ((Runnable) tasks.removeFirst()).run();
    }

    /** Runs the task when the session starts (at once if it has started). */
    protected void onStart(Runnable task) {
        if (isStarted()) task.run();
        else starts.append(task);
    }

    /** Runs the task when the session ends. */
    protected void onEnd(Runnable task) {
        addCleanup(task);
    }

    /** Keeps the session alive for the holder; answers false if it is held by it already. */
    protected boolean hold(Object holder) {
        if (holders.containsKey(holder)) return false;
        holders.append(holder);
        return true;
    }

    /** Ends the hold of the holder; the session finishes once no holder is left. */
    protected void release(Object holder) {
        holders.remove(holder);
        if (holders.isEmpty() && isRunning()) finish(0);
    }

    /** Runs the task when the session ends (at once if it has ended). */
    public void addCleanup(Runnable cleanup) {
        if (isDone()) cleanup.run();
        else cleanups.append(cleanup);
    }

    public void addCloseTask(Runnable task) {
        addCleanup(task);
    }

    public void addListener(Runnable listener) {
        addCleanup(listener);
    }

    /** Adds a child session, started now, that ends with this one. */
    public void addChild(Session2 child) {
        if (isDone()) {
            child.end(CANCELLED, error);
            return;
        }
        children.append(child);
        child.start();
    }

    public void attachChild(Session2 child) {
        addChild(child);
    }

    /** Adds a session or task that ends with this one; a session is started. */
    public boolean addTask(TaskQueue task) {
        if (isDone()) return false;
        if (task instanceof Session2) addChild((Session2) task);
        else children.append(task);
        return true;
    }

    /** Ends the session with the reason's code and payload; answers false if it had ended. */
    public boolean deliver(TaskDescriptor reason) {
        return reportCode(reason.getId(), reason.getPayload());
    }

    /** Keeps the session alive until the handle ends. */
    public void sustain(Handler3 handle) {
        children.append(handle);
    }

    /** Connects the session to its transport: messages it receives come to this session. */
    public void attach(ExchangeSession transport) {
        this.transport = transport;
        transport.setListener(this);
    }

    /** Runs the task on the component once the session has ended (at once if it has). */
    public void scheduleThreadSafe(final Runnable task) {
        component.scheduleThreadSafe(new Runnable() {
            @Override
            public void run() {
                if (!offer(task)) task.run();
            }
        });
    }

    /** Ends the session for the reason. */
    public void abort(ErrorCode reason) {
        shutdown(reason);
    }

    /** Ends the session for the reason. */
    public void close(ErrorCode reason) {
        shutdown(reason);
    }

    public void setListener(XmlNodeHandler listener) {
        this.listener = listener;
    }

    /** Passes a message to the listener. */
    public void dispatch(XmlNode node) {
        if (listener != null) listener.handle(node);
    }

    /** The session this one runs in (its parent), or this session at the top. */
    @Override
    public Drainable getContext() {
        return (parent instanceof Session2) ? (Session2) parent : this;
    }

    @Override
    public SyncTSComponent getComponent() {
        return component;
    }

    public Object getError() {
        return error;
    }

    public String getName() {
        return getClass().getName();
    }

    public String getOwnerName() {
        return (component == null) ? null : component.name;
    }

    public long getOpenTime() {
        return openTime;
    }

    public long getOpenedTime() {
        return openedTime;
    }

    public boolean isStarted() {
        return state != NEW;
    }

    /** Whether the session has started and not yet finished opening. */
    public boolean isOpening() {
        return state == RUNNING && !opened;
    }

    /** Whether the open handshake is done: the session has finished well. */
    public boolean isOpen() {
        return opened;
    }

    /** Whether the session has finished well. */
    public boolean isReady() {
        return state == SUCCEEDED;
    }

    public boolean isStopped() {
        return isDone();
    }

    public boolean isRunning() {
        return state == RUNNING;
    }

    public boolean isDone() {
        return state > RUNNING;
    }

    public boolean isFinished() {
        return isDone();
    }

    public boolean isTerminated() {
        return isDone();
    }

    public boolean isClosed() {
        return isDone();
    }

    public boolean closed() {
        return isDone();
    }

    public boolean isSucceeded() {
        return state == SUCCEEDED;
    }

    public boolean isFailed() {
        return state == FAILED;
    }

    public boolean isCancelled() {
        return state == CANCELLED;
    }

    // TaskHost: tasks of a started component run when the session ends; an error ends it.

    @Override
    public void add(Runnable task) {
        addCleanup(task);
    }

    @Override
    public void remove(Runnable task) {
        cleanups.remove(task);
    }

    @Override
    public void post(ErrorCode error) {
        shutdown(error);
    }

    // TaskQueue: tasks run when the session ends.

    @Override
    public boolean offer(Runnable task) {
        if (isDone()) return false;
        tasks.append(task);
        return true;
    }

    @Override
    public boolean retract(Runnable task) {
        return tasks.remove(task);
    }

    @Override
    public boolean isEmpty() {
        return tasks.isEmpty();
    }

    @Override
    public boolean isAlive() {
        return !isDone();
    }

    @Override
    public void shutdown(ErrorCode reason) {
        end(CANCELLED, reason);
    }

    @Override
    public int getLength() {
        return (state == SUCCEEDED) ? 40000 : (state == FAILED) ? 40029 : (state == CANCELLED) ? 40001 : 0;
    }

    @Override
    public boolean isReusable() {
        return isDone();
    }

    @Override
    public String getReason() {
        return (error == null) ? null : error.toString();
    }

    @Override
    public Object getBody() {
        return error;
    }
}
