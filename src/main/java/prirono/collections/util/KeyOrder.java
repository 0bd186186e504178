package prirono.collections.util;

/**
 * Key orders.
 */
public final class KeyOrder {
    private KeyOrder() {
    }

    /** The natural order of the keys. */
    public static final ObjectComparator DEFAULT = new ObjectComparator() {
    };
}
