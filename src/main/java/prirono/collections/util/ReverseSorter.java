package prirono.collections.util;

/**
 * Keys with sort values (such as tasks with their due times), kept under an order of the values.
 */
public final class ReverseSorter {
    private final ObjectComparator order;

    private final HashMap values = new HashMap();

    public ReverseSorter(ObjectComparator order) {
        this.order = order;
    }

    public void put(Object key, Object value) {
        values.put(key, value);
    }

    public Object get(Object key) {
        return values.get(key);
    }

    public boolean containsKey(Object key) {
        return values.containsKey(key);
    }

    public Object remove(Object key) {
        return values.remove(key);
    }

    /** The key with the least value, if that value is not above the limit; it is taken out. Null if there is none. */
    public Object removeFirstUpTo(Object limit) {
        Object first = null;
        Object least = null;
        for (MMapIterator i = values.mapIterator(); i.hasNext();) {
            final Object key = i.next();
            final Object value = i.getValue();
            if (least == null || order.compare(value, least) < 0) {
                least = value;
                first = key;
            }
        }
        if (first == null || order.compare(least, limit) > 0) return null;
        values.remove(first);
        return first;
    }

    /** The least value, or null when there are no keys. */
    public Object firstValue() {
        Object least = null;
        for (MMapIterator i = values.mapIterator(); i.hasNext();) {
            i.next();
            final Object value = i.getValue();
            if (least == null || order.compare(value, least) < 0) least = value;
        }
        return least;
    }
}
