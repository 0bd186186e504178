package prirono.collections.util;

/**
 * Iteration over a list that can remove the element it last returned.
 */
public interface ListIterator extends IIterator {
    Object remove();
}
