package prirono.collections.util;

/**
 * An entry of LongValueHashMap: a key, its hash, its long value and the next entry of the same bucket.
 */
public final class LongValueEntry {
    public final int hash;

    public final Object key;

    public long value;

    public LongValueEntry next;

    public LongValueEntry(Object key, int hash, long value, LongValueEntry next) {
        this.key = key;
        this.hash = hash;
        this.value = value;
        this.next = next;
    }
}
