/*
 * Runs every element of a collection in iteration order.
 */
package prirono.util;

import prirono.collections.util.Collection;
import prirono.collections.util.IIterator;

/**
 * Runs collections of runnables.
 */
public final class Runnables {
    private Runnables() {
    }

    public static void runAll(Collection runnables) {
        // Each element is cast to Runnable; an exception from one run stops the remaining ones.
        for (IIterator i = runnables.iterator(); i.hasNext();) ((Runnable) i.next()).run();
    }
}
