package prirono.collections.util;

/**
 * A map read as a collection of its keys. An implementation gives mapEntryIterator() or
 * mapIterator_2(); the other iterator names answer through them.
 */
public interface MapCollection extends Collection {
    MapCollection EMPTY = EmptyCollection.EMPTY;

    Object get(Object key);

    default IMapIterator mapEntryIterator() {
        return mapIterator_2();
    }

    default IMapIterator mapIterator_2() {
        return mapEntryIterator();
    }

    default IMapIterator entryIterator() {
        return mapEntryIterator();
    }

    default IMapIterator iterator_2() {
        return mapEntryIterator();
    }

    default IMapIterator mapIterator() {
        return mapEntryIterator();
    }

    default IMapIterator readIterator() {
        return mapEntryIterator();
    }

    default IIterator keyIterator() {
        return iterator();
    }
}
