/*
 * Iterates an array of keys and fetches each key's value by looking it up in the given map on
 * every call.
 */
package prirono.collections.util;

public final class MapValueIterator extends ArrayIterator implements IMapIterator  {
    final LookupMap map;

    @Override
    public Object currentValue() {
        return map.get(current());
    }

    public MapValueIterator(Object[] table, LookupMap aMap) {
        super(table);
        this.map = aMap; 
    }

    @Override
    public Object nextValue() {
        return map.get(next());
    }
}
