package prirono;

import java.io.PrintStream;

import prirono.util.CharArrayBuilder;

/**
 * The library's log. A message has a level (lower is more important: 5 errors, 10 warnings,
 * 15 information, higher numbers details) and a category. Messages up to level 15 are written,
 * one line each, to the standard error stream, until the log is shut down.
 */
public final class Log2 {
    private static final int THRESHOLD = 15;

    private static volatile boolean open = true;

    private static Object clientConfig;

    private static Object nodeConfig;

    private Log2() {
    }

    public static void log(String message, int level, String category) {
        if (!open || level > THRESHOLD) return;
        final PrintStream out = System.err;
        synchronized (out) {
            out.println("[" + category + "] " + message);
        }
    }

    public static void log(CharArrayBuilder message, int level, String category) {
        log(message.toString(), level, category);
    }

    /** Logs a message given with its detail, such as a value or an exception. */
    public static void log(Object detail, String message, int level, String category) {
        log(message == null ? String.valueOf(detail) : message + ": " + detail, level, category);
    }

    public static void logThrowable(Throwable t, String message, int level, String category) {
        log(t, message, level, category);
    }

    public static void logException(Object exception, Object context, int level, String category) {
        log(exception, context == null ? null : context.toString(), level, category);
    }

    public static void logTitled(String message, String title, int level, String category) {
        log(title + ": " + message, level, category);
    }

    public static void logWithDetail(String message, Object detail, int level, String category) {
        log(detail == null ? message : message + " (" + detail + ")", level, category);
    }

    public static void message(String message, int level, String category) {
        log(message, level, category);
    }

    public static void write(String message, int level, String category) {
        log(message, level, category);
    }

    public static void trace(Object detail, String message, int level, String category) {
        log(detail, message, level, category);
    }

    public static void setClientConfig(Object config) {
        clientConfig = config;
    }

    public static void setNodeConfig(Object config) {
        nodeConfig = config;
    }

    public static void flush() {
        System.err.flush();
    }

    /** Ends the log: later messages are dropped. */
    public static void shutdown() {
        flush();
        open = false;
    }
}
