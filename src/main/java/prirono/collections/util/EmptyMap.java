package prirono.collections.util;

import prirono.Tagged;

/**
 * A map which is always empty.
 */
public final class EmptyMap extends EmptyCollection implements MapCollection, Tagged {

    /**
     * Returns null, as no key is ever mapped.
     * @param key The ignored key
     * @return null
     */
    @Override
    public Object get( Object key ) {
	return null;
    }

    /**
     * Returns an Iterator which has already been exhausted.
     * @return An Iterator which has already been exhausted.
     */
    @Override
    public IMapIterator mapIterator_2() {
	// Every empty map hands out this one shared iterator; it has no fields, so sharing it carries
	// nothing between callers.
	return EmptyMapIterator.INSTANCE;
    }

}
