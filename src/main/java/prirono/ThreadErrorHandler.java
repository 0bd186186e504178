package prirono;

/**
 * Handles what a thread throws and nothing catches: it is logged.
 */
public class ThreadErrorHandler {
    public void handle(OctoThread thread, Throwable t) {
        Log2.logThrowable(t, "Uncaught in " + thread, 5, "octothread");
    }
}
