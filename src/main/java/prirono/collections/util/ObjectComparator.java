/*
 * Compares any two objects by one recursive rule.
 */
package prirono.collections.util;

/**
 * Orders objects: null first, arrays element by element, other objects by their natural order.
 */
public abstract class ObjectComparator {
    public int compare(Object a, Object b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        if (a instanceof Object[] && b instanceof Object[]) {
            final Object[] x = (Object[]) a;
            final Object[] y = (Object[]) b;
            for (int i = 0; i < x.length && i < y.length; i++) {
                // Elements use this same method, so nested arrays recurse; {1,2} against {1,3}
                // stops at index 1.
                final int c = compare(x[i], y[i]);
                if (c != 0) return c;
            }
            // With equal prefixes the shorter array comes first: {1} before {1,2}.
            return Integer.compare(x.length, y.length);
        }
        @SuppressWarnings("unchecked")
        final int c = ((Comparable<Object>) a).compareTo(b);
        return c;
    }
}
