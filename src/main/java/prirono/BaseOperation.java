package prirono;

import prirono.util.OctoBuffer;

public abstract class BaseOperation {
    public SyncTSComponent component;

    protected BaseOperation(SyncTSComponent component) {
        this.component = component;
    }

    /** Ends this operation with the error code. */
    public void fail(int code) {
    }

    /** Ends this operation; the task tells how. */
    public void finish(Object task) {
    }

    /** The task runs when this operation shuts down. */
    public void onShutdown(Runnable task) {
    }

    public void attach(Connection connection) {
    }

    public Object closedTask(Connection connection, String text) {
        return null;
    }

    public Object failureTask(int value) {
        return null;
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
        return false;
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
