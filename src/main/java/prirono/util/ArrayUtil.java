/*
 * Static helpers for byte-array equality, an order-sensitive hash of object arrays, and sorting
 * object arrays with an ObjectComparator. Sorting works either in place by recursive quicksort or
 * by feeding a range through a PriorityHeap and polling it back in ascending order.
 */
package prirono.util;

import prirono.collections.util.ObjectComparator;

public final class ArrayUtil {

  public static final Object[] EMPTY_OBJECTS = new Object[0];

  public static final byte[] EMPTY_BYTES = new byte[0];

  public static boolean equalBytes(byte[] p, byte[] q) {
    if (p == q) return true;
    if (p == null || q == null || p.length != q.length) return false;
    for (int i = 0; i < p.length; i++) if (p[i] != q[i]) return false;
    return true;
  }

  public static boolean equalPrefix(byte[] p, byte[] q, int len) {
    if (p == null) return q == null;
    if (q == null) return false;
    if (p.length != q.length) {
      if (p.length < len || q.length < len) return false;
    }
    for (int i = 0; i < len; i++) {
      if (p[i] != q[i]) return false;
    }
    return true;
  }

  public static int hashArray(Object[] a) {
    // The hash is seeded from the length. Each element adds its hash, or a fixed constant for
    // null, and then the total rotates left, so the same elements in another order usually hash
    // differently.
    int hash = a.length - 1413209297;
    for (int i = 0; i < a.length; i++) {
      hash += (a[i] != null ? a[i].hashCode() : 1265435);
      hash = hash << 1 | hash >>> 31; // Rotate left by one bit
    }
    return hash;
  }

  /**
   * Partitions around the middle element: i skips elements below the pivot, j skips those above,
   * each mismatched pair swaps, and the sides [left, j] and [i, right] then recurse. Both bounds
   * must be valid indices.
   */
  public static void quickSort(ObjectComparator comp, Object[] a, int left, int right) {
    final Object pivot = a[(left + right) >>> 1];
    Object tmp;
    int j = right;
    int i = left;
    while (true) {
      while (true) {
        if (comp.compare(a[i], pivot) >= 0) break;
        i++;
      }
      while (true) {
        if (comp.compare(a[j], pivot) <= 0) break;
        j--;
      }
      if (i <= j) {
        tmp = a[i];
        a[i] = a[j];
        a[j] = tmp;
        i++;
        j--;
      }
      if (i > j) break;
    }
    if (left < j) quickSort(comp, a, left, j);
    if (i < right) quickSort(comp, a, i, right);
  }

  public static void sortWith(Object[] A, int offset, int items, ObjectComparator comparator) {
    // Returns early based on the whole array's length, not on items.
    if (A.length <= 1) return;
    final int init = offset;
    final PriorityHeap h = new PriorityHeap(comparator, items);
    for (int i = offset; i < offset + items; i++) h.add(A[i]);
    for (int i = init; i < init + items; i++) A[i] = h.poll();
  }

  public static void sortAll(ObjectComparator comp, Object[] a) {
    if (a.length > 1) quickSort(comp, a, 0, a.length - 1);
  }

  public static void sortAllWith(Object[] A, ObjectComparator comparator) {
    sortWith(A, 0, A.length, comparator);
  }

}//CLASS
