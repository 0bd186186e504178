package prirono;

public class PollingSocket {
    public void advance() {
    }

    public static Object getMaxEvents(PollingSocket pollingSocket) {
        return null;
    }

    public static Object getRemaining(PollingSocket pollingSocket) {
        return null;
    }

    public static Object getSelector(PollingSocket pollingSocket) {
        return null;
    }

    public static Object getTimeout(PollingSocket pollingSocket) {
        return null;
    }

    public Object hasMore() {
        return null;
    }

    public static void setError(PollingSocket pollingSocket, int value) {
    }
}
