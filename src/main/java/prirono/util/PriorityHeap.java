/*
 * Array-backed binary min-heap: index 0 holds the smallest element by the comparator. add sifts a
 * new element up from the end, and poll removes the root and sifts the former last element down
 * from the top.
 */
package prirono.util;

import prirono.collections.util.ObjectComparator;

/**
 * This is a min heap, ordered by the given comparator.
 */

public final class PriorityHeap {

  protected final ObjectComparator comparator;

  protected int size = 0;

  protected Object[] elements;

  // -------------------------------------------------------------------

  public PriorityHeap(ObjectComparator comparator, final int capacity) {
    super();
    // A non-positive capacity becomes 1, so the array is never empty.
    this.elements = new Object[(capacity <= 0 ? 1 : capacity)];
    this.comparator = comparator;
  }

  // -------------------------------------------------------------------

  public void add(Object o) {
    ensureCapacity(1);
    int pos = size;
    size++;
    while (pos > 0) {
      final int parent = parentIndex(pos);
      // Moves parents down into the hole until o is no longer smaller, then stores o once.
      if (comparator.compare(o, elements[parent]) < 0) {
        elements[pos] = elements[parent];
        pos = parent;
      }
      else break;
    }
    elements[pos] = o;
  }

  public Object poll() {
    if (size < 1) return null;
    final Object o = elements[0];
    size--;
    // Reinserts the last element from the root; the vacated tail slot is then cleared so the heap
    // keeps no stale reference.
    siftDown(0, elements[size]);
    elements[size] = null;
    return o;
  }

  private void siftDown(int pos, Object datum) {
    for (;;) {
      final int left = leftChild(pos);
      if (left >= size) break;
      int minpos = left;
      final int right = rightChild(pos);
      // On a tie the right child is chosen.
      if (right < size && comparator.compare(elements[left], elements[right]) >= 0) {
        minpos = right;
      }
      if (comparator.compare(datum, elements[minpos]) > 0) {
        elements[pos] = elements[minpos];
        pos = minpos;
      }
      else break;
    }
    elements[pos] = datum;
  }

  private void ensureCapacity(int num) {
    int required = size + num;
    if (required > elements.length) {
      // Grows by about half plus one: length 4 becomes 7.
      int newCapacity = Math.max(required, (elements.length * 3 / 2 + 1));
      Object[] newElements = new Object[newCapacity];
      System.arraycopy(elements, 0, newElements, 0, elements.length);
      elements = newElements;
    }
  }

  // -------------------------------------------------------------------

  protected final int leftChild(final int pos) {
    // The children of p are 2p+1 and 2p+2; the parent of index 5 is 2.
    return (2 * pos) + 1;
  }

  protected final int rightChild(final int pos) {
    return (pos + 1) * 2;
  }

  protected final int parentIndex(final int pos) {
    return (pos - 1) / 2;
  }

}//CLASS
