package prirono.collections.util;

/**
 * Orders the entries of a BoundedLinkedMap by their recency keys.
 */
public abstract class LocatorComparator extends IComparator {
}
