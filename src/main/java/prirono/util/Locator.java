package prirono.util;

/**
 * An entry that a LocatorHeap orders by its key and that knows its place in that heap.
 */
public interface Locator {
    Object getKey();

    Object swapKey(Object newKey);

    default void setKey(Object key) {
        swapKey(key);
    }

    Object getValue();

    void setValue(Object value);

    int getIndex();

    void setIndex(int index);

    void setHeap(Object heapRef);

    boolean belongsTo(Object heap);
}
