package prirono.util;

import prirono.collections.util.ArrayQueue;
import prirono.collections.util.EmptyIterator;

/**
 * Walks the heap array in slot order, not key order, then the locators that a remove moved into
 * slots already walked. fresh means the slot at index has not yet been returned by next.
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
            return index <= LocatorHeap.sizeOf(heap) || !moved.isEmpty();
        } else {
            // After a next, index is the slot just returned, so the following one is index+1.
            return index + 1 <= LocatorHeap.sizeOf(heap) || !moved.isEmpty();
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
            if (index <= LocatorHeap.sizeOf(heap)) return LocatorHeap.locators(heap)[index];
        } else if (index + 1 <= LocatorHeap.sizeOf(heap)) {
            return LocatorHeap.locators(heap)[++index];
        }
        // After the last slot come the locators that a remove moved into slots already walked;
        // current keeps the one returned, for remove.
        current = (Locator) moved.removeFirst();
        return current;
    }

    public Object remove() {
        // Before any next this returns null. A second remove in a row returns the previous locator
        // again without removing anything.
        if (fresh) {
            return current;
        } else {
            fresh = true;
            // A locator returned after the slot walk is removed where it is; every slot is walked.
            if (current != null) {
                heap.remove(current);
                return current;
            }
            // Removal moves the last locator into this slot. fresh is set so that next returns it
            // instead of skipping it.
            current = LocatorHeap.locators(heap)[index];
            final Locator last = LocatorHeap.locators(heap)[LocatorHeap.sizeOf(heap)];
            heap.remove(current);
            // If it sifted up above this slot instead, a parent already returned took this slot:
            // the slot is skipped and the moved locator is returned after the walk.
            if (last.getIndex() < index) {
                moved.append(last);
                index++;
            }
            return current;
        }
    }


    final LocatorHeap heap;
    final ArrayQueue moved = new ArrayQueue(0);

    Locator current;
    int index;
    boolean fresh;
}
