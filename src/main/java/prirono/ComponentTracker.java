package prirono;

import prirono.collections.util.HashSet;

/**
 * Keeps a set of components, guarded by its own lock.
 */
public class ComponentTracker {
    private final Object lock = new Object();

    private final HashSet components = new HashSet();

    static Object lockOf(ComponentTracker tracker) {
        return tracker.lock;
    }

    static HashSet componentsOf(ComponentTracker tracker) {
        return tracker.components;
    }
}
