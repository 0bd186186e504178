/*
 * Walks a HashArraySet along its ring of HashLocation links from head, reaching each location
 * through the set's table by index, and can remove the last returned key. The started flag means
 * the location at nextLocation is not yet handed out, which is true on creation and right after a
 * removal; nextKey then returns that location instead of advancing.
 */
package prirono.collections.util;

import prirono.Assert;

public final class HashArraySetIterator implements EmptyIterator {

    final HashArraySet set;
    int index;
    int nextLocation;

    int expectedModCount;
    Object lastValue;
    boolean started;

    @Override
    public boolean hasNext() {
        if( expectedModCount != set.modCount )
        {
            Assert.verify( false, "Concurrent error. Version is " + set.modCount + " expected " + expectedModCount + ". Size=" + set.size );
        }
        // With 3 keys the tests run 0<3, 1<3, 2<3, then 3<3 around three nextKey calls; a removal
        // lowers size but not index, so the test still counts what remains.
        if( started ) return index < set.size;
        return index + 1 < set.size;
    }

    @Override
    public Object remove() {
        
        if( expectedModCount != set.modCount )
        {
            Assert.verify( false, "Concurrent error. Version is " + set.modCount + " expected " + expectedModCount + ". Size=" + set.size );
        }
        
        if( started )
        {
            // Nothing has been returned by nextKey since the last removal.
            return lastValue;
        }
        else
        {
            HashLocation en = set.table[ nextLocation ];
            
            started = true;
            lastValue = en.key;
            
            Object compareValue = HashArraySet.getMap( set ).remove( en.key );
            if( en != compareValue ) Assert.check( false, "prirono.j.util.HashArraySet.java(HashArraySet.java:498)" );
            
            HashArraySet.removeLocation( set, en );
            // Read after removeLocation, since that call may move the successor to another table
            // slot and update its index; en keeps its own next link after unlinking.
            nextLocation = en.next.index;
            
            expectedModCount = set.modCount;
            return lastValue;
        }
    }

    public HashArraySetIterator( HashArraySet set ) {
        this.set = set;
        this.expectedModCount = set.modCount;
        index = 0;
        started = true;
        lastValue = null;
        // Reads set.head, so the set must be non-empty; HashArraySet.newIterator only builds this
        // iterator for a non-empty set.
        nextLocation = set.head.index;
    }
    

    @Override
    public Object nextKey() {
        
        if( expectedModCount != set.modCount )
        {
            Assert.verify( false, "Concurrent error. Version is " + set.modCount + " expected " + expectedModCount + ". Size=" + set.size );
        }
        
        if( started )
        {
            // First call, or the previous key was removed: return the key at the current location.
            started = false;
            lastValue = null;
            return set.table[ nextLocation ].key;
        }
        else
        {
            HashLocation next = set.table[ nextLocation ].next;
            nextLocation = next.index;
            index++;
            return next.key;
        }
    }
    

    @Override
    public int count() {
        return set.size;
    }
    
}
