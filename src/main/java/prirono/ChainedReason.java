package prirono;

import prirono.util.TextAppender;

public interface ChainedReason {
    void appendTo(TextAppender a0);

    ChainedReason cause();
}
