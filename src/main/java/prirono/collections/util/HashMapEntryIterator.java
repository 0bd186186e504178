/*
 * Walks the entries of a HashMap through HashMap's static helpers and can unlink the current entry
 * from its bucket chain in place. The removable flag means the entry at current is not yet handed
 * out, which is true on creation and after remove, so nextKey returns it rather than advancing,
 * and a second remove returns the earlier value again. hasNext, nextKey and remove compare
 * expectedModCount with the map's counter.
 */
package prirono.collections.util;

import java.util.NoSuchElementException;

import prirono.Assert;
import prirono.util.InconsistencyException;

/**
 * An iterator over a given Map. 
 * 
 * <p>The order of keys returned depend on the structure of entries of the HashMap implementation,
 * so the keys are returned in a non deterministic order.
 *
 */
public final class HashMapEntryIterator implements MMapIterator {

    final HashMap map;
    HashEntry current;
    HashEntry previous;

    boolean removable;

    int expectedModCount;
    int index;

    Object lastValue;
    Object lastKey;

    /**
     * Create a new Iterator for a given map.
     * @param map The map to return the keys from.
     */
    public HashMapEntryIterator( HashMap map ) {

        this.map = map;

        current = null;

        removable = true;
        lastKey = null;
        lastValue = null;

        expectedModCount = HashMap.modCountOf( map );
        index = 0;
        
        current = HashMap.firstEntryOf( map );
    }
    

    @Override
    public Object nextValue() {
        nextKey();
        return current.value;
    }

    @Override
    public Object getValue() {
        // After a remove this returns the removed value, and before the first nextKey it returns
        // null.
        return removable ? lastValue : current.value;
    }

    private void checkModification( String case_ ) {
        if( expectedModCount != HashMap.modCountOf( map ) )
        {
            Assert.verify( false, "Concurrent Modification in HashMap's " + case_ + ". Version is " + HashMap.modCountOf( map ) + " expected " + expectedModCount +
                    ". Size=" + map.size + ". Index=" + index + " current=" + current );
        }
    }

    @Override
    public boolean hasNext() {
        checkModification( "hasNext" );
        // With 2 entries the tests run 0<2, 1<2, then 2<2 around two nextKey calls.
        return removable ? index < map.size : index + 1 < map.size;
    }

    @Override
    public Object nextKey() {

        checkModification( "nextKey" );

        if( removable )
        {
            if( index >= map.size ) throw new NoSuchElementException();

            removable = false;
            lastKey = null;
            lastValue = null;

            return HashMap.unmaskFor( map, current.key );
        }
        else
        {
            // Advance; previous keeps the entry just left, for remove.
            HashEntry next = HashMap.nextEntryOf( map, current );
            if( next == null ) throw new NoSuchElementException();
            previous = current;
            current = next;
            index++;
            return HashMap.unmaskFor( map, current.key );
        }
    }

    @Override
    public int count() {
        return map.size;
    }

    @Override
    public Object remove() {

        checkModification( "remove" );
        if( removable )
        {
            return lastValue;
        }

        if( current == null ) throw new NoSuchElementException();

        removable = true;
        lastKey = current.key;
        lastValue = current.value;

        // Take the entry's hash out of the map's XOR-combined hash; XORing the same value twice
        // cancels it.
        map.hash ^= current.hash;

        // Both counters rise together, so this iterator stays valid while other iterators over the
        // map see a modification.
        expectedModCount++;
        HashMap.setModCount( map, HashMap.modCountOf( map ) + 1 );

        map.size--;

        int i = HashMap.indexOfIn( map, current.hash );

        if( map.table[ i ] == current )
        {
            // Current heads its bucket, so the bucket now starts at current.next; current's own
            // fields are left as they are when nextEntryOf is called on it.
            map.table[ i ] = current.next;
            current = HashMap.nextEntryOf( map, current );
            return lastValue;
        }

        // Find the entry linking to the current one within its bucket.
        if( previous == null )
        {
            // Without a previous entry, scan the bucket from its head; an empty bucket, or
            // reaching the chain's end before meeting current, throws InconsistencyException.
            previous = map.table[ i ];
            if( previous == null ) throw new InconsistencyException();
            for
                    (;;)
            {
                if( previous.next == current ) break;
                previous = previous.next;
                if( previous == null ) throw new InconsistencyException();
            }
        }
        previous.next = current.next;

        current = HashMap.nextEntryOf( map, current );
        return lastValue;
    }
    
}
