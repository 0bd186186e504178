package prirono;

/**
 * Told of the errors that a thread's work threw: each is logged with the thread it came from.
 */
public class ThreadErrorHandler {
    public void handle(OctoThread thread, Throwable t) {
        Log2.logThrowable(t, "Uncaught in " + thread, 5, "octothread");
    }
}
