package prirono;

/**
 * A socket polled in rounds by PollLoop: its selector, the wait per poll, the events still
 * wanted (maxEvents), the events still to come (remaining), and the error code a round ends with.
 * Once a poll has brought events, the later polls of the round take what has come meanwhile
 * without waiting; the round has more to handle than to wait for once the events it wanted are in.
 */
public class PollingSocket {
    private PollSelector selector;
    private int timeout;
    private int maxEvents;
    private int remaining;
    private int error;

    public PollingSocket(PollSelector selector, int timeout, int maxEvents, int remaining) {
        this.selector = selector;
        this.timeout = timeout;
        this.maxEvents = maxEvents;
        this.remaining = remaining;
    }

    /** A poll brought events: the next polls do not wait. */
    public void advance() {
        timeout = 0;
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
        return maxEvents <= 0;
    }

    public static void setError(PollingSocket pollingSocket, int value) {
        pollingSocket.error = value;
    }
}
