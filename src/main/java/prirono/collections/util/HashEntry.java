package prirono.collections.util;

/**
 * An entry of HashMap: a key, its hash, its value and the next entry of the same bucket.
 */
public final class HashEntry {
    public final int hash;

    public final Object key;

    public Object value;

    public HashEntry next;

    public HashEntry(Object key, int hash, Object value, HashEntry next) {
        this.key = key;
        this.hash = hash;
        this.value = value;
        this.next = next;
    }
}
