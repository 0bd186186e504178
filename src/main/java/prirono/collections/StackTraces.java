/*
 * Formats a thread's stack as text: its name, then one tab-indented "at" line per frame.
 */
package prirono.collections;

import prirono.PoolThread;

/**
 * Stack traces of threads as text.
 */
public final class StackTraces {
    private StackTraces() {
    }

    public static String describe(Thread thread) {
        final StringBuilder b = new StringBuilder(thread.getName()).append('\n');
        for (StackTraceElement frame : thread.getStackTrace()) b.append("\tat ").append(frame).append('\n');
        return b.toString();
    }

    public static String describe(PoolThread thread) {
        // The cast selects the Thread overload; without it this method would call itself.
        return describe((Thread) thread);
    }
}
