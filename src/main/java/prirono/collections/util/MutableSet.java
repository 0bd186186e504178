package prirono.collections.util;

/**
 * A set that keys can be added to.
 */
public interface MutableSet extends Collection {
    boolean add(Object key);

    boolean addAll(Collection collection);

    default boolean addElement(Object key) {
        return add(key);
    }

    default IIterator keyIterator() {
        return iterator();
    }
}
