package prirono;

import prirono.util.OctoBuffer;

public abstract class BaseOperation {
    public Object component;

    public void attach(Connection a0) {
    }

    public Object closedTask(Connection a0, String a1) {
        return null;
    }

    public Object failureTask(int a0) {
        return null;
    }

    public static Object getSource(ReadHttpHeadersOperation a0) {
        return null;
    }

    public boolean hasReadHandler() {
        return false;
    }

    public static boolean isEndOfInput(ReadHttpHeadersOperation a0) {
        return false;
    }

    public boolean isFinished() {
        return false;
    }

    public static Object namedTask(ReadHttpHeadersOperation a0, Object a1, String a2) {
        return null;
    }

    public int read(OctoBuffer a0) {
        return 0;
    }

    public int read(OctoBuffer a0, int a1) {
        return 0;
    }

    public void setReadHandler(ReadHandler a0) {
    }

    public void unsetReadHandler(ReadHandler a0) {
    }
}
