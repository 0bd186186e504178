package prirono.collections.util;

/**
 * Orders the keys of a LocatorHeap.
 */
public abstract class IComparator {
    public abstract int compare(Object a, Object b);
}
