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

    /** The key with the least value under the order; null when there is none. */
    public Object getFirstKey() {
        final Object[] keys = new Object[values.size()];
        values.keys(keys);
        Object first = null;
        for (int i = 0; i < keys.length; i++) {
            if (first == null || order.compare(values.get(keys[i]), values.get(first)) < 0) first = keys[i];
        }
        return first;
    }
}
