package prirono;

/**
 * A socket polled in rounds by PollLoop: its selector, the wait per poll, the events still
 * wanted (maxEvents), the events still to come (remaining), and the error code a round ends with.
 */
public class PollingSocket {
    private PollSelector selector;
    private int timeout;
    private int maxEvents;
    private int remaining;
    private int error;

    public void advance() {
    }

    public static int getMaxEvents(PollingSocket pollingSocket) {
        return pollingSocket.maxEvents;
    }

    public static void setMaxEvents(PollingSocket pollingSocket, int value) {
        pollingSocket.maxEvents = value;
    }

    public static int getRemaining(PollingSocket pollingSocket) {
        return pollingSocket.remaining;
    }

    public static void setRemaining(PollingSocket pollingSocket, int value) {
        pollingSocket.remaining = value;
    }

    public static PollSelector getSelector(PollingSocket pollingSocket) {
        return pollingSocket.selector;
    }

    public static int getTimeout(PollingSocket pollingSocket) {
        return pollingSocket.timeout;
    }

    public boolean hasMore() {
        return false;
    }

    public static void setError(PollingSocket pollingSocket, int value) {
        pollingSocket.error = value;
    }
}
