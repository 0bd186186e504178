package prirono;

import java.io.IOException;

import prirono.collections.util.Collection;

/**
 * A selector that channels register with: select() waits for ready channels and answers their
 * attachments, wakeUp() ends a waiting select, close() frees it.
 */
public interface SelectorHandle {
    Collection select(long time) throws IOException;

    SelectorHandle wakeUp();

    void close();
}
