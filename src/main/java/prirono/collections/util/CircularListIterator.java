/*
 * Walks a CircularList by logical index with getAt, comparing the list's modCount with a snapshot
 * in hasNext, next and remove. canRemove starts true and marks a position whose element has not
 * yet been returned; next reads that element without advancing. remove deletes the element at
 * cursor and sets canRemove, so the element that slides into cursor comes next. It then takes a
 * new snapshot so its own change is not reported.
 */
package prirono.collections.util;

import java.util.NoSuchElementException;

import prirono.Assert;

public final class CircularListIterator
implements ListIterator
{
	final CircularList list;
	private boolean canRemove;
	private Object lastReturned;
	private int expectedModCount,cursor;

@Override
public boolean hasNext()
{
	checkModCount();
	if(canRemove) return (cursor < CircularList.sizeOf(list));
	return (cursor + 1 < CircularList.sizeOf(list));
}

private void checkModCount()
{
	if(expectedModCount!=CircularList.modCountOf(list))
		Assert.check(false,"Concurrent error. Version is "+CircularList.modCountOf(list)+" expected "+expectedModCount+". Size="+CircularList.sizeOf(list)+". Index="+cursor);
}

@Override
public Object next()
{
	checkModCount();
	Object v;
	if(canRemove)
	{
		if(cursor>=CircularList.sizeOf(list)) throw new NoSuchElementException();
		canRemove=false;
		lastReturned=null;
		v=list.getAt(cursor);
		return (v);
	}
	else
	{
		if(cursor + 1 >= CircularList.sizeOf(list)) throw new NoSuchElementException();
		cursor++;
		v=list.getAt(cursor);
		return (v);
	}
}

@Override
public int size()
{
	return (CircularList.sizeOf(list));
}

@Override
public Object remove()
{
	checkModCount();
	// Calling remove again before next, or before any next, removes nothing and returns the last
	// removed value, which is null at first.
	if(canRemove) return lastReturned;
	canRemove=true;
	lastReturned=list.getAt(cursor);
	list.removeAt(cursor);
	expectedModCount = CircularList.modCountOf(list);
	return (lastReturned);
}

public CircularListIterator(CircularList list,int index)
{
	this.list=list;
	canRemove=true;
	lastReturned=null;
	cursor=index;
	expectedModCount = CircularList.modCountOf(list);
}

}// END class CircularListIterator
