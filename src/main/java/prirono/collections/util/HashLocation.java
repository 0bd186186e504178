/*
 * Node of a HashArraySet that holds a key, its slot in the set's table, the key's hash fixed at
 * creation, and links in a circular doubly linked list; a new node is a ring of itself.
 */
package prirono.collections.util;

public final class HashLocation {

    final Object key;
    int index;
    final int hash;

    HashLocation next, prev;

    public HashLocation( Object key, int index ) {
	next = this;
	prev = this;

	this.key = key;
	this.index = index;

	if( key == null )
	    hash = 0;
	else
	    hash = key.hashCode();

    }

    @Override
    public int hashCode() {
	return hash;
    }

    @Override
    public boolean equals( Object o ) {
	boolean res = false;
	if( o instanceof HashLocation ) {
	    HashLocation o2 = (HashLocation) o;
	    if( key == o2.key ) {
		res = true;
	    } else if( hash == o2.hash ) {
		if( o2.key != null && o2.key.equals( key ) ) res = true;
	    }
	}
	return res;
    }


    @Override
    public String toString() {
	return "HashArraySetLocation(" + key + "," + index + "," + hash + "," + System.identityHashCode( this ) + "," + System.identityHashCode( prev ) + "," + System.identityHashCode( next ) + ")";
    }

    /**
     * Leaves this node's own next and prev set, which HashArraySetIterator reads after a removal
     * to find the successor.
     */
    public void unlink() {
	prev.next = next;
	next.prev = prev;
    }

    public boolean isLinked() {
	// The hash check fails if the key's hashCode changed after insertion.
	return next != null && prev != null && next.prev == this && prev.next == this && ( key == null ? 0 : key.hashCode() ) == hash;
    }

    public void insertAfter( HashLocation node ) {
	prev = node;
	next = node.next;
	node.next = this;
	next.prev = this;
    }


}
