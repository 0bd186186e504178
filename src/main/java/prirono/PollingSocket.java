package prirono;

public class PollingSocket {
    public void advance() {
    }

    public static Object getMaxEvents(PollingSocket a0) {
        return null;
    }

    public static Object getRemaining(PollingSocket a0) {
        return null;
    }

    public static Object getSelector(PollingSocket a0) {
        return null;
    }

    public static Object getTimeout(PollingSocket a0) {
        return null;
    }

    public Object hasMore() {
        return null;
    }

    public static void setError(PollingSocket a0, int a1) {
    }
}
