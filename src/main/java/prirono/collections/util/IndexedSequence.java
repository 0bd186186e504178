package prirono.collections.util;

/**
 * Elements reached by position.
 */
public interface IndexedSequence {
    Object get(int position);

    boolean isEmpty();

    int size();
}
