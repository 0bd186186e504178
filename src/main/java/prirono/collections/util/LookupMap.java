package prirono.collections.util;

/**
 * A map whose values are looked up by key.
 */
public interface LookupMap {
    Object get(Object key);
}
