package prirono.collections.util;

import prirono.util.Locator;
import prirono.util.LocatorHeap;
import prirono.util.LocatorImpl;

/**
 * A hashmap which additionally keeps its entries in a heap ordered by the given comparator,
 * updated at the put and remove operations.
 * 
 * <p>This map has no equals or hashcode implementation.
 *
 */
public final class BoundedLinkedMap implements MapCollection {

    /**
     * Not the key order. It is a pool of up to 16 recycled Locator nodes.
     */
    private final CircularList order = new CircularList( 16 );
    /**
     * Maps each key to its Locator; recency holds the same Locator objects, ordered by the
     * comparator.
     */
    private final HashMap entries = new HashMap();
    private final LocatorHeap recency;

    /**
     * Create a new map.
     * @param comparator The comparator which controls the position of the map keys.
     */
    public BoundedLinkedMap( LocatorComparator comparator ) {
	recency = new LocatorHeap( comparator );
    }

    /**
     * Return the value of the map according to the key.
     * @param key The key to get the value from
     * @return The value of the key, or null if key does not exist.
     * @see #put
     * @see #remove
     */
    @Override
    public Object get( Object key ) {
	Locator ent = (Locator) entries.get( key );
	return ent == null ? null : ent.getValue();
    }

    /**
     * Removes the entry at the top of the order.
     * @return The removed key or null
     */
    public Object removeOldest() {
	if( recency.isEmpty() ) return null;
	Locator node = recency.poll();
	// The key is read before recycleNode clears it.
	Object res = node.getKey();
	recycleNode( node );
	entries.remove( res );
	return res;
    }

    /**
     * Returns an iterator over the entries of the map.
     * @return An iterator over the entries.
     */
    @Override
    public IIterator iterator() {
        return iterator_2();
    }

    /**
     * Returns an iterator over the entries of the map.
     * @return An map iterator over the entries
     */
    @Override
    public IMapIterator iterator_2() {
	// Values seen through this iterator are the Locator nodes, not the values given to put.
	return entries.iterator();
    }

    private Locator newNode( Object key, Object value ) {
	if( order.isEmpty() ) {
	    // LocatorImpl takes the value first and the key second.
	    return new LocatorImpl( value, key );
	}

	// Reuse a recycled node.
	Locator node = (Locator) order.removeLast();
	node.setKey( key );
	node.setValue( value );
	return node;
    }


    /**
     * Copy all keys of the map into the array, from its start.
     * @param keys The array to copy the keys into
     * @return The number of keys actually copied into the array.
     */
    @Override
    public int keys( Object[] keys ) {
	return copyKeysInto( keys, 0 );
    }

    /**
     * Copy all keys of the map into the array from the given offset.
     * @param keys The array to copy the keys into
     * @param offset The offset into the array
     * @return The number of keys actually copied into the array.
     */
    public int copyKeysInto( Object[] keys, int offset ) {
	return entries.keys( keys, offset );
    }

    private void recycleNode( Locator node ) {
	// The pool is capped at 16 and further nodes are dropped. Pooled nodes have their key and
	// value cleared, so the pool keeps no references.
	if( order.size() < 16 ) {
	    order.append2( node );
	    node.setValue( null );
	    node.setKey( null );
	}
    }

    /**
     * Collect all keys of the map into the returned array.
     * @return The new array that has been created.
     */
    @Override
    public Object[] keys() {
	Object[] res = new Object[ size() ];
	copyKeysInto( res, 0 );
	return res;
    }

    /**
     * Returns the first key, or null if the map is empty.
     * @return The first key or null
     */
    @Override
    public Object getFirstKey() {
	// The top of the heap by the comparator, or null when empty.
	Locator e = recency.peek();
	return e == null ? null : e.getKey();
    }

    /**
     * Returns the first key of the order.
     * @return The first key
     */
    public Object removeFirstEntry() {
	return recency.peekKey();
    }

    /**
     * Add an entry to the map and order it according to the comparator.
     * @param key The key to add/replace
     * @param value The value to associate with that key.
     * @return The old mapped value to the given key, or null if there where no value.
     */
    public Object put( Object key, Object value ) {
	Locator node = (Locator) entries.get( key );
	if( node != null ) {
	    // The same node is kept, and its heap position is recomputed after its value changes.
	    Object res = node.getValue(); node.setValue( value );
	    recency.update( node );
	    return res;
	} else {
	    node = newNode( key, value );
	    // A new key goes into both the map and the heap, keeping the two in step.
	    entries.put( key, node );
	    recency.add( node );
	    return null;
	}
    }

    /**
     * Removes the mapping of the key, and return the value.
     * @param key The key to remove the map for.
     * @return The value associated with the key.
     */
    public Object remove( Object key ) {
	Locator node = (Locator) entries.remove( key );
	if( node == null ) {
	    return null;
	} else {
	    // The node leaves the heap and its value is read before recycling clears it.
	    recency.remove( node );
	    Object res = node.getValue();
	    recycleNode( node );
	    return res;
	}
    }

    /**
     * Return whether this map is empty.
     * @return True if this map contain no entries.
     */
    @Override
    public boolean isEmpty() {
	return entries.isEmpty();
    }

    /**
     * Return the number of entries in this map.
     * @return The entries in the map.
     */
    @Override
    public int size() {
	return entries.size();
    }

    /**
     * Return whether the given key exists in this map or not.
     * @param key The key to test for.
     * @return True if this map contain the key.
     */
    @Override
    public boolean containsKey( Object key ) {
	return entries.containsKey( key );
    }


    /**
     * Create a new iterator over the internal map.
     * @return A new iterator over the keys.
     */
    @Override
    public IMapIterator mapIterator_2() {
	return entries.mapIterator();
    }

}
