package prirono.collections.util;

/**
 * Iteration over the entries of a mutable map; key() steps to the next entry and gives its key.
 */
public interface MMapIterator extends IMapIterator, EmptyIterator {
    MMapIterator EMPTY = new EmptyMapIterator();

    @Override
    default Object remove() {
        return removeEntry();
    }

    default Object removeEntry() {
        return remove();
    }

    default Object key() {
        return nextKey();
    }
}
