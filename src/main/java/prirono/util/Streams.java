package prirono.util;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Readers over java.io streams.
 */
public final class Streams {
    private Streams() {
    }

    /** A reader over the stream. */
    public static InputReader wrap(final InputStream in) {
        return in::read;
    }

    /** A reader over the stream, buffered for reading line by line. */
    public static InputReader lineReader(InputStream in) {
        return wrap(new BufferedInputStream(in));
    }
}
