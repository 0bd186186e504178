package prirono.util;

import prirono.collections.util.Collection;
import prirono.collections.util.EmptyIterator;
import prirono.collections.util.IComparator;
import prirono.collections.util.IIterator;

/**
 * Binary min-heap of Locators ordered by the comparator on their keys. Each locator stores its own
 * slot index and owning heap, so update and remove reach it without a search.
 */
public final class LocatorHeap implements Collection {
    /**
     * Capacity becomes the smallest power of two, starting at 16, that exceeds size. For example,
     * size 16 gives 32 and size 40 gives 64.
     */
    public void grow() {
        int len=16;
        while (len<=size) {
            len+=len;
        }
        // add calls this after incrementing size, when size equals the array length. Slot size
        // does not exist yet, so only slots 1 to size-1 are copied.
        int n=(locators.length==size) ? size-1:size;
        Locator[] newLoc=new Locator[len];
        System.arraycopy(locators,1,newLoc,1,n);
        locators=newLoc;
    }

    public EmptyIterator locatorIterator() {
        return isEmpty() ? EmptyIterator.EMPTY : new LocatorHeapIterator(this);
    }

    public IIterator iterator() {
        return locatorIterator();
    }

    // Am I empty?
    public boolean isEmpty() {
        return size==0;
    }

    public LocatorHeap(IComparator comp) {
        size = 0;
        comparator = comp;
        locators = new Locator[16];
    }

    // Are we root?
    private final boolean isRoot(int i) {
        return i == 1;
    }

    // What is the index of our left child?
    private final int leftChildIndex(int i) {
        return i << 1;
    }

    // What is the index of our parent?
    private final int parentIndex(int i) {
        return i >>> 1;
    }

    // How many elements are currently in the priority queue?
    public int size() {
        return size;
    }

    // Swap locators i1 and i2
    private final void swap(int i1, int i2) {
        Locator tmp=locators[i1];
        locators[i1]=locators[i2];
        locators[i2]=tmp;
        locators[i1].setIndex(i1);
        locators[i2].setIndex(i2);
    }

    private int indexOf(Locator loc) {
        int index=loc.getIndex();
        if (!loc.belongsTo(this)) {
            throw new RuntimeException("The locator "+loc+" is not from this locator heap "+this);
        }
        if (index>size) {
            throw new RuntimeException("Inconsitency in locatorheap at index "+index+". Size: "+size);
        }
        if (locators[index]!=loc) {
            throw new RuntimeException("Inconsitency in locatorheap at index "+index+".\nIs       "+locators[index]+"\nExpected "+loc);
        }
        return index;
    }

    /**
     * Call this after changing a locator's key in place, for example through swapKey. It restores
     * the heap order around that locator.
     */
    public void update(Locator l) {
        restoreAt(indexOf(l));
    }

    // Fix index
    private void restoreAt(int i) { // Should this be public, as well? Humm...
        // Only one direction can apply: the element moves up if it is smaller than its parent,
        // otherwise it is pushed down.
        if (!isRoot(i) && comparator.compare(locators[i].getKey(),locators[parentIndex(i)].getKey())<0) {
            swap(i,parentIndex(i));
            // After the swap the element sits at the parent's index, so sifting continues from
            // there.
            siftUp(parentIndex(i));
        } else {
            siftDown(i);
        }
    }

    private void siftUp(int i) {
        while (!isRoot(i) && comparator.compare(locators[i].getKey(),locators[parentIndex(i)].getKey())<0) { // Comparison
            swap(i,parentIndex(i));
            i = parentIndex(i);
        }
    }

    private void siftDown(int i) {
        int j;
        while ((j=leftChildIndex(i))<=size) {
            // j<size means a right child exists; j is moved to the smaller of the two children.
            if ((j<size) && comparator.compare(locators[j].getKey(), locators[j+1].getKey())>0) j++;
            if (comparator.compare(locators[i].getKey(),locators[j].getKey())>0) { // Comparison
                swap(i,j);
                i=j;
            } else {
                break;
            }
        }
    }

    /**
     * Place a locator which remain sorted (Log(p)).
     * This does not copy the locator
     *
     * @param loc   a locator to place
     * @return loc
     */
    public Locator add(Locator loc) {
        // A locator may sit in only one heap at a time, so its heap reference must be null here.
        if (!loc.belongsTo(null)) {
            throw new RuntimeException("Locator already belongs to a heap: "+loc);
        }
        loc.setHeap(this); ++size;

        // Slot 0 is unused, so slot size is valid only while size is below the array length.
        if (size == locators.length) grow();
        loc.setIndex(size);
        locators[size] = loc;
        siftUp(size);
        return loc;
    }

    public void remove(Locator loc) {
        int index=indexOf(loc);

        // The last locator fills the hole and then order is restored at that slot. If the removed
        // locator was the last one, index now exceeds size and nothing is restored.
        locators[index]=locators[size];
        locators[index].setIndex(index);
        locators[size]=null;
        loc.setHeap(null); --size;
        if (index <= size) restoreAt(index);
    }

    public Object peekKey() {
        return size>0 ? locators[1].getKey() : null;
    }

    public Locator peek() {
        return size==0 ? null : locators[1];
    }

    public Locator poll() {
        Locator loc;
        if (size == 0) {
            loc=null;
        } else {
            loc=locators[1];
            remove(locators[1]);
        }
        return loc;
    }

    /**
     * peek returns null on an empty heap, so calling this on an empty heap throws
     * NullPointerException.
     */
    public Object getFirstKey() {
        return peek().getKey();
    }

    /**
     * Copies in array order, not key order. a must have room for size entries from offset.
     */
    public int copyInto(Object[] a, int offset) {
        System.arraycopy(locators,1,a,offset,size);
        return size;
    }

    @Override
    public int keys(Object[] into) {
        return copyInto(into,0);
    }

    public boolean containsKey(Object needle) {
        // Only Locator instances can match, by identity or equals; keys are never compared.
        if (needle instanceof Locator) {
            for (int i=1; i<=size;++i) {
                Locator loc = locators[i];
                if (needle==loc || needle.equals(loc)) {
                    return true;
                }
            }
        }
        return false;
    }

    public Object[] keys() {
        Object[] ret=new Object[size];
        copyInto(ret, 0);
        return ret;
    }

// Implementation:

    // Comparator used for this priority queue
    private final IComparator comparator;

    // locators[0] is unused to make the index relationships simpler. We can start at one
    // and easily navigate up or down by powers of two.
    Locator[] locators;

    // How many elements are in this priority queue?
    int size;

    /**
     * Package accessors used by LocatorHeapIterator.
     */
    static Locator[] locators(LocatorHeap lh) {
        return lh.locators;
    }

    static int sizeOf(LocatorHeap lh) {
        return lh.size;
    }
}
