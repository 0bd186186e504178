package prirono;

import java.io.IOException;

/**
 * A select on a selector that is closed.
 */
public class SelectorClosedException extends IOException {
    public SelectorClosedException() {
        super("Selector is closed");
    }
}
