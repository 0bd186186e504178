package prirono;

import prirono.util.TextAppender;

/**
 * A reason caused by another one.
 */
public interface ChainedReason {
    /** Writes this link of the chain. */
    void appendTo(TextAppender out);

    ChainedReason cause();
}
