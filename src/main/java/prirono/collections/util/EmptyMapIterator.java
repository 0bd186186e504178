/*
 * An iterator that never holds an element: hasNext reports false, count reports 0, and every call
 * that would read or remove an element throws RuntimeException.
 */
package prirono.collections.util;

public final class EmptyMapIterator implements MMapIterator, ListIterator {

    /**
     * One shared instance suffices because the class has no state; EmptyMap returns it.
     */
    static final EmptyMapIterator INSTANCE = new EmptyMapIterator();


    /**
     * Returns false of course.
     * @return false.
     */
    @Override
    public boolean hasNext() {
	return false;
    }

    @Override
    public int count() {
	return 0;
    }

    @Override
    public Object nextValue() {
	throw new RuntimeException( "nextValue call on empty iterator" );
    }

    @Override
    public Object nextKey() {
	throw new RuntimeException( "nextKey call on empty iterator" );
    }


    @Override
    public Object remove() {
	throw new RuntimeException( "remove call on empty iterator" );
    }

    @Override
    public Object getValue() {
	throw new RuntimeException( "getValue call on empty iterator" );
    }


}
