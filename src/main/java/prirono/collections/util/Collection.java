package prirono.collections.util;

/**
 * A collection of keys (or elements).
 */
public interface Collection {
    boolean containsKey(Object key);

    Object getFirstKey();

    boolean isEmpty();

    IIterator iterator();

    Object[] keys();

    int keys(Object[] array);

    int size();
}
