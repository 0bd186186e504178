/*
 * Mutable heap entry holding key, value, its owning heap and its slot index. LocatorHeap calls
 * setHeap and setIndex as it adds, swaps and removes entries, and checks both in indexOf.
 */
package prirono.util;

public final class LocatorImpl implements Locator {
    LocatorImpl(Object key, Object value, int index) {
        this.key=key;
        this.value=value;
        this.index=index;
    }


    public LocatorImpl(Object key, Object value) {
        // -1 marks an entry not yet placed; add overwrites it with the slot.
        this(key,value,-1); // -1 indicates freshly created instance
    }


    /**
     * The heap is not reordered here; a heap holding this entry keeps its order only after update
     * is called with it.
     */
    public final Object swapKey(Object newKey) {
        Object oldKey=key;
        key=newKey;
        return oldKey;
    }

    public final void setHeap(Object heapRef) {
        this.heapRef=heapRef;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index=index;
    }

    public final Object getValue() {
        return value;
    }

    public final Object getKey() {
        return key;
    }

    /**
     * Identity comparison, so belongsTo(null) is true for an entry in no heap, which
     * LocatorHeap.add requires.
     */
    public final boolean belongsTo(Object heap) {
        return heapRef==heap;
    }

    public final void setValue(Object value) {
        this.value=value;
    }

    public final String toString() {
        return "LocatorImpl("+key+", "+value+") in heap "+heapRef+"["+index+"]";
    }

    private Object heapRef;
    private Object key;
    private Object value;
    private int index;

}
