package prirono;

import prirono.util.OctoBuffer;

public abstract class BaseOperation {
    public Object component;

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

    public static Object namedTask(ReadHttpHeadersOperation readHttpHeadersOperation, Object value, String text) {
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
