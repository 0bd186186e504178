package prirono.util;

import java.io.IOException;

/**
 * Reads bytes one at a time; -1 at the end.
 */
public interface InputReader {
    int read() throws IOException;
}
