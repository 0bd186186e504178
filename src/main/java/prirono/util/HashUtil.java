/*
 * Combines the hash codes of a registry and a runnable as registry × 31 + runnable.
 */
package prirono.util;

import prirono.ParentRegistry;

/**
 * Hash codes of combined values.
 */
public final class HashUtil {
    private HashUtil() {
    }

    public static int combine(ParentRegistry registry, Runnable run) {
        return registry.hashCode() * 31 + run.hashCode();
    }
}
