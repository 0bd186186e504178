package prirono.collections.util;

import java.util.NoSuchElementException;

import prirono.Assert;
import prirono.Log2;

/**
 * This set uses a hash table to do the {@link #containsKey contains} and
 * {@link #add add} operations.  An entry in this hash table
 * contains an array index to where the value is located.
 * The value array holds the values and is kept "always full".
 *
 * <p>To minimize the cost of removing an entry in the hash table and the value array,
 * the last entry of the value array is used to repair both the hash table and the value array.
 *
 * <p>This implementation has features similar to both HashMap and LinkedHashMap, while
 * avoiding to carry along all the extra information in those classes.
 *
 * <p>{@link #equals This Set's equal method} will return true for any other HashArraySet, regardless
 * of how that Set orders the elements, as long as the set of keys are the same.
 *
 * <p>Result of any operations which uses positions are only deterministic if you
 * know what you are doing, as fx any object may be placed in any position at any time.
 *
 */
public final class HashArraySet implements MutableSet {

    /**
     * Shared zero-length table for a capacity below 1; the first add grows it to 2 slots, since
     * max(2, 0 * 3 >>> 1) is 2.
     */
    static private final HashLocation[] EMPTY_TABLE = new HashLocation[0];

    /**
     * Maps each key to its HashLocation. Every location in the map also sits in the table and in
     * the ring, and removals must update all three.
     */
    private final HashMap map;
    /**
     * Dense array: slots 0 to size-1 hold locations whose index equals their slot, and every slot
     * from size onward is null.
     */
    HashLocation[] table;
    int size = 0;

    /**
     * The set is a linked list which links all the elements.
     */
    HashLocation head;

    /**
     * Incremented by every add, remove and clear; iterators compare it to detect changes they did
     * not make.
     */
    int modCount;

    /**
     * Create a new set.
     * @param capacity The initial capacity.
     */
    public HashArraySet( int capacity ) {
	map = new HashMap( capacity );
	if( capacity < 1 ) {
	    table = EMPTY_TABLE;
	} else {
	    table = new HashLocation[ capacity ];
	}
    }

    /**
     * Determine whether this is equal to another HashArraySet or not.
     * @return true if all entries in one set are also found in the other, and
     * vice versa. The order of items is irrelevant.
     */
    @Override
    public boolean equals( Object o ) {
	return o instanceof HashArraySet ? map.equals( ( (HashArraySet) o ).map ) : false;
    }


    /**
     * A key already present returns false and keeps its position. A new location always takes
     * table slot size.
     */
    private boolean addEntry( Object v, boolean atHead ) {
	HashLocation nl = (HashLocation) map.get( v );
	if( nl != null ) return false;

	if( size == table.length ) resize();
	HashLocation l = new HashLocation( v, size );
	table[ size ] = l;
	map.put( v, l );
	size++;
	modCount++;

	if( head == null ) {
	    head = l;
	    l.next = l;
	    l.prev = l;
	} else {
	    // Inserting after head.prev puts the new location at the tail of the circular ring; with
	    // atHead, moving head onto it makes it the first instead.
	    l.insertAfter( head.prev );
	    if( atHead ) head = l;
	}
	return true;
    }


    /**
     * Add all values found in the given Collection to this set.
     * @param c The Collection to add to this set.
     * @return True if this set changed as a result.
     */
    @Override
    public boolean addAll( Collection c ) {
	boolean res = false;
	if( c != null && !c.isEmpty() ) {
	    IIterator i = c.iterator();
	    // Loops exactly count times without calling hasNext, so the source must not change while
	    // it is read.
	    for( int count = i.count(), ix = 0; ix < count; ix++ ) res |= add( i.nextKey() );
	}
	return res;
    }

    /**
     * Copy all keys into the given array from the start of the array.
     * @param keyArray The keyArray to copy all keys into.
     * @return The number of keys copied.
     */
    @Override
    public int keys( Object[] keyArray ) {
	return copyKeysInto( keyArray, 0 );
    }

    /**
     * Copy all keys into the given array from the given offset.
     * @param keyArray The keyArray to copy all keys into.
     * @param offset The offset into the keyArray where to start copying.
     * @return The number of keys copied.
     */
    public int copyKeysInto( Object[] keyArray, int offset ) {
	// Keys are copied in ring order from head, not table order; the array needs room for size keys
	// from offset.
	if( size != 0 ) {
	    HashLocation h = head;
	    for( int c = 0; c < size; c++ ) {
		keyArray[ offset++ ] = h.key;
		h = h.next;
	    }
	}
	return size;
    }


    /**
     * Callers must already have removed the key from the map; this only repairs the ring and the
     * table.
     */
    private Object removeLocation( HashLocation temp ) {
	modCount++;
	size--;
	if( size > 0 ) {
	    // Head moves on before the unlink, so it stays inside the ring.
	    if( head == temp ) head = head.next;
	    temp.unlink();
	    // After the decrement, table[size] is the last occupied slot. Example: with size 5,
	    // removing index 1 moves table[4] into slot 1, sets its index to 1, and clears slot 4. If
	    // temp is itself the last, it is written back over itself and then cleared below.
	    HashLocation last = table[ size ];
	    if( last == null ) {
		// Logs the first broken rule it finds before the assertion fails.
		checkConsistency();
		Assert.check( false, "While removing " + temp );
	    } else {
		// Move the last location into the freed slot to keep the table full.
		last.index = temp.index;
		table[ temp.index ] = last;
	    }
	} else {
	    // The only element was removed, so the ring is empty.
	    head = null;
	}
	table[ size ] = null;

	return temp.key;
    }

    /**
     * Collect all keys in an array.
     * @return The array containing all keys.
     */
    @Override
    public Object[] keys() {
	Object[] res = new Object[ size ];
	copyKeysInto( res, 0 );
	return res;
    }

    /**
     * Removes all elements.
     */
    public void clear() {
	map.clear();
	// Always 16 slots after clear, whatever capacity was given to the constructor.
	table = new HashLocation[ 16 ];
	size = 0;
	head = null;
	modCount++;
    }

    /**
     * Lets the iterator remove a location it has already taken out of the map.
     */
    static Object removeLocation( HashArraySet s, HashLocation location ) {
	return s.removeLocation( location );
    }

    private void resize() {
	// Grows by half, with a minimum of 2: 16 becomes 24, and 0 or 1 becomes 2.
	int nsize = Math.max( 2, table.length * 3 >>> 1 );
	HashLocation[] nt = new HashLocation[ nsize ];
	System.arraycopy( table, 0, nt, 0, size );
	table = nt;
    }

    /**
     * Logs the first inconsistency it finds and returns, without throwing. It checks the map size,
     * the table density and indices, the head, and then walks the ring.
     */
    public void checkConsistency() {

	int count = 0;

	map.checkHashcodes();

	if( size != map.size() ) {
	    Log2.log( "Size differ between size " + size + " and hashmap size " + map.size(), 5, "HashArySet" );
	    return;
	}

	for( int ix = 0; ix < table.length; ix++ ) {
	    HashLocation h = table[ ix ];
	    if( ix >= size ) {
		if( h != null ) {
		    Log2.log( "Found a location where none was expected: " + h, 5, "HashArySet" );
		    return;
		}
	    } else {
		if( h == null ) {
		    Log2.log( "Missing a location at index " + ix, 5, "HashArySet" );
		    return;
		}
		if( h.index != ix ) {
		    Log2.log( "Location " + h + " should not be at index " + ix, 5, "HashArySet" );
		    return;
		}
	    }
	}

	if( size == 0 ) {
	    if( head != null ) {
		Log2.log( "Size is 0, but head is pointing to " + head, 5, "HashArySet" );
	    }
	    return;
	}

	if( head == null ) {
	    Log2.log( "Size is " + size + " but head is pointing to null", 5, "HashArySet" );
	    return;
	}


	HashLocation h = head;
	do {
	    if( !h.isLinked() ) {
		Log2.log( "Location " + h + " is not consistent after " + count + " of " + size, 5, "HashArySet" );
		return;
	    }
	    if( h.index < 0 || h.index >= size || h != table[ h.index ] ) {
		Log2.log( "Location " + h + " has a strange index or not represented after " + count + " of " + size, 5, "HashArySet" );
		return;
	    }
	    Object f = map.get( h.key );
	    if( f != h ) {
		Log2.log( "HashMap did not return same location for " + h + ": " + f + " after " + count + " of " + size, 5, "HashArySet" );
		return;
	    }
	    h = h.next;
	    count++;
	} while( h != null && h != head && count <= size * 2 );

	if( count != size ) Log2.log( "When walking links we saw " + count + " but should have seen " + size, 5, "HashArySet" );
    }


    /**
     * Create a new iterator over the keys of this set.
     * @return A new EmptyIterator for the values.
     */
    public EmptyIterator newIterator() {
	// The iterator constructor reads head.index, so an empty set must take the shared empty
	// iterator.
	return isEmpty() ? EmptyIterator.EMPTY : new HashArraySetIterator( this );
    }

    /**
     * Removes the first entry from the set.
     * @return The removed entry.
     * @see #getFirstKey
     */
    public Object removeFirst() {
	if( head == null ) throw new NoSuchElementException();
	HashLocation temp = head;
	// The map removal comes first, because removeLocation does not touch the map.
	Object compare = map.remove( temp.key );
	if( temp != compare ) Assert.check( false, "prirono.j.util.HashArraySet.java(HashArraySet.java:364)" );
	return removeLocation( temp );
    }

    /**
     * Returns the first key in the set, or throws NoSuchElementException if the set is empty.
     * @return The first key
     * @see #removeFirst
     */
    @Override
    public Object getFirstKey() {
	if( head == null ) throw new NoSuchElementException();
	return head.key;
    }

    /**
     * Returns true if this Set contains no elements, false otherwise.
     * @return true if this Set contains no elements, false otherwise.
     */
    @Override
    public boolean isEmpty() {
	return size == 0;
    }

    /**
     * Returns the number of elements in this Set.
     * @return The number of elements in this Set.
     */
    @Override
    public int size() {
	return size;
    }

    /**
     * Test whether the given key exists in this set or not.
     * @param key The key to test for.
     * @return true if the key exists in this set.
     */
    @Override
    public boolean containsKey( Object key ) {
	return map.containsKey( key );
    }

    /**
     * Appends at the end, the same as addElement.
     */
    public boolean add( Object v ) {
	return addEntry( v, false );
    }

    static HashMap getMap( HashArraySet s ) {
        return s.map;
    }
    
    @Override
    public int hashCode() {
	return map.hashCode();
    }

    /**
     * Removes the given key from the set.
     * @param key The key of the entry to remove.
     * @return true if the key was removed.
     * @see #removeFirst
     * @see #getFirstKey
     */
    public boolean remove( Object key ) {
	// A missing key returns false and leaves modCount unchanged.
	HashLocation hl = (HashLocation) map.remove( key );
	if( hl == null ) return false;
	removeLocation( hl );
	return true;
    }

    /**
     * Inserts the given key at the first position, if it is not already in the set.
     * @param e The object that should be first in the set now.
     * @return true if the set did change
     */
    public boolean addFirst( Object e ) {
	return addEntry( e, true );
    }

    /**
     * Adds the given key at the end of the set, if it is not already in the set.
     * @param key The key to add.
     * @return true if the set did change
     */
    @Override
    public boolean addElement( Object key ) {
	return addEntry( key, false );
    }

    @Override
    public IIterator iterator() {
	return newIterator();
    }

}
