package prirono.collections;

import prirono.OctoThread2;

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

    public static String describe(OctoThread2 thread) {
        return describe((Thread) thread);
    }
}
