package prirono;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text of throwables.
 */
public final class Throwables {
    private Throwables() {
    }

    /** The throwable with its stack trace. */
    public static String describe(Throwable t) {
        final StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
