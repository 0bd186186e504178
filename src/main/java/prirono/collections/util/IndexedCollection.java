package prirono.collections.util;

/**
 * An ordered collection whose elements are reached by position.
 */
public interface IndexedCollection extends OrderedCollection {
    void add(Object value);

    boolean addAll(Collection collection);

    boolean append(Object value);

    default void append2(Object value) {
        append(value);
    }

    Object get(int position);

    Object getLast();

    default Object last() {
        return getLast();
    }

    ListIterator listIterator();
}
