package prirono.collections.util;

/**
 * A map whose entries can be put and removed.
 */
public interface KeyValueMap extends MapCollection {
    @Override
    MMapIterator iterator();

    @Override
    MMapIterator mapIterator();

    @Override
    default IMapIterator mapEntryIterator() {
        return mapIterator();
    }

    Object put(Object key, Object value);

    void putAll(MapCollection map);

    Object remove(Object key);
}
