package prirono.util;

import prirono.collections.util.EmptyIterator;

/**
 * Walks the heap array in slot order, not key order. fresh means the slot at index has not yet
 * been returned by next.
 */
public final class LocatorHeapIterator implements EmptyIterator {
    public LocatorHeapIterator(LocatorHeap heap) {
        this.heap = heap;
        this.fresh=true;
        this.current=null;
        this.index=1; // the heap keeps its locators from index 1
    }

    public boolean hasNext() {
        if (fresh) {
            return index <= LocatorHeap.sizeOf(heap);
        } else {
            // After a next, index is the slot just returned, so the following one is index+1.
            return index + 1 <= LocatorHeap.sizeOf(heap);
        }
    }

    public int size() {
        return LocatorHeap.sizeOf(heap);
    }

    public Object next() {
        if (fresh) {
            fresh = false;
            // current position is not valid
            current=null;
            return LocatorHeap.locators(heap)[index];
        } else {
            return LocatorHeap.locators(heap)[++index];
        }
    }

    public Object remove() {
        // Before any next this returns null. A second remove in a row returns the previous locator
        // again without removing anything.
        if (fresh) {
            return current;
        } else {
            fresh = true;
            // Removal moves the last locator into this slot. fresh is set so that next returns it
            // instead of skipping it.
            current = LocatorHeap.locators(heap)[index];
            heap.remove(current);
            return current;
        }
    }


    final LocatorHeap heap;

    Locator current;
    int index;
    boolean fresh;
}
