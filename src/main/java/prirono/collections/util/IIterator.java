package prirono.collections.util;

/**
 * Iteration over the keys (or elements) of a collection. An implementation gives next() or
 * nextKey(), and size() or count(); each of a pair answers through the other.
 */
public interface IIterator {
    boolean hasNext();

    default Object next() {
        return nextKey();
    }

    default Object nextKey() {
        return next();
    }

    default int size() {
        return count();
    }

    default int count() {
        return size();
    }
}
