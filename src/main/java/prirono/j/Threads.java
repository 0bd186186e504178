package prirono.j;

import java.util.Map;

/**
 * Thread dumps.
 */
public final class Threads {
    private Threads() {
    }

    /** The stack of every live thread, one block per thread. */
    public static String dumpAll() {
        final StringBuilder b = new StringBuilder();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            b.append('"').append(e.getKey().getName()).append("\" ").append(e.getKey().getState()).append('\n');
            for (StackTraceElement frame : e.getValue()) b.append("\tat ").append(frame).append('\n');
        }
        return b.toString();
    }
}
