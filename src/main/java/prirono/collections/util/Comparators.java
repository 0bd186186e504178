package prirono.collections.util;

/**
 * Shared comparators.
 */
public final class Comparators {
    private Comparators() {
    }

    /** Orders strings by their natural order. */
    public static final ObjectComparator STRING = new ObjectComparator() {
    };
}
