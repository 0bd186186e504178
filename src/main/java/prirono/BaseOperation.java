package prirono;

import prirono.collections.util.CircularList;
import prirono.util.OctoBuffer;

/**
 * Work on a connection that ends once: failing shuts the connection down, and the tasks given to
 * onShutdown run when it ends.
 */
public abstract class BaseOperation {
    public SyncTSComponent component;

    /** The connection the operation works on. */
    Connection attached;

    private boolean finished;

    private final CircularList shutdownTasks = new CircularList();

    protected BaseOperation(SyncTSComponent component) {
        this.component = component;
    }

    /** Ends this operation with the error code. */
    public void fail(int code) {
        finish(failureTask(code));
    }

    /** Ends this operation; the task tells how. */
    public void finish(Object task) {
        if (finished) return;
        finished = true;
        ((Runnable) task).run();
        while (!shutdownTasks.isEmpty()) ((Runnable) shutdownTasks.removeFirst()).run();
    }

    /** The task runs when this operation shuts down (at once if it has). */
    public void onShutdown(Runnable task) {
        if (finished) task.run();
        else shutdownTasks.append(task);
    }

    public void attach(Connection connection) {
        attached = connection;
    }

    /** The end of an operation whose connection closed. */
    public Object closedTask(Connection connection, String text) {
        return (Runnable) () -> Log2.log(this + " ended: " + text + " closed", 15, "operation");
    }

    /** The end of a failed operation: its connection is shut down with the code. */
    public Object failureTask(int value) {
        return (Runnable) () -> attached.shutdown(ErrorCode.wrapValue(StatusCodes.describe(value)));
    }

    public static Object getSource(ReadHttpHeadersOperation readHttpHeadersOperation) {
        return null;
    }

    public boolean hasReadHandler() {
        return false;
    }

    public static boolean isEndOfInput(ReadHttpHeadersOperation readHttpHeadersOperation) {
        return false;
    }

    public boolean isFinished() {
        return finished;
    }

    public static Runnable namedTask(ReadHttpHeadersOperation readHttpHeadersOperation, Object value, String text) {
        return null;
    }

    public int read(OctoBuffer octoBuffer) {
        return 0;
    }

    public int read(OctoBuffer octoBuffer, int value) {
        return 0;
    }

    public void setReadHandler(ReadHandler readHandler) {
    }

    public void unsetReadHandler(ReadHandler readHandler) {
    }
}
