/*
 * Walks a DoublyLinkedList node by node, keeping node and cursor in step and checking modCount in
 * hasNext and next. atStart marks a node that has not been returned yet. next returns such a node
 * without moving; otherwise it steps to node.next.
 */
package prirono.collections.util;

import java.util.NoSuchElementException;

import prirono.Assert;

public final class LinkedListIterator
implements ListIterator
{
	final DoublyLinkedList list;
	private LinkedNode node;
	private boolean atStart;
	private Object lastValue;
	private int expectedModCount,cursor;

public LinkedListIterator(DoublyLinkedList that,int index)
{
	list=that;
	atStart=true;
	lastValue=null;
	expectedModCount = DoublyLinkedList.modCountOf(list);
	if(DoublyLinkedList.sizeOf(list)==0)
	{
		cursor=0;
		node=null;
	}
	else if(index>=0)
	{
		cursor=index;
		node = DoublyLinkedList.nodeAtIndex(list,cursor);
	}
	else
	{
		// negative index counts back from the end
		cursor = DoublyLinkedList.sizeOf(list)+index+1;
		// Example: with size 5, index -1 gives cursor 5, one past the end, and node wraps to head;
		// index -2 gives cursor 4, the last node. An index below -size-1 makes nodeAtIndex throw.
		if(cursor == DoublyLinkedList.sizeOf(list)) node = DoublyLinkedList.nodeAtIndex(list,0);
		else node = DoublyLinkedList.nodeAtIndex(list,cursor);
	}
}

private void checkModCount()
{
	if (expectedModCount!=DoublyLinkedList.modCountOf(list))
		Assert.check(false,"Concurrent error in LinkedList, got " + DoublyLinkedList.modCountOf(list) + " expected " + expectedModCount + " after " + cursor);
}

@Override
public Object next()
{
	checkModCount();
	if(!hasNext()) throw new NoSuchElementException();
	Object v;
	if(atStart)
	{
		atStart=false;
		lastValue=null;
		v=node.value;
	}
	else
	{
		cursor++;
		node=node.next;
		v=node.value;
	}
	return (v);
}

@Override
public int size()
{
	return (DoublyLinkedList.sizeOf(list));
}

@Override
public Object remove()
{
	if(atStart) return (lastValue);
	atStart=true;
	lastValue=node.value;
	LinkedNode oldNode=node;
	// node.next is read before unlinking, because recycle may overwrite the removed node's next
	// link for the free list. atStart then makes the successor the next value while cursor keeps
	// its index.
	node=node.next;
	DoublyLinkedList.unlinkNode(list,oldNode);
	expectedModCount = DoublyLinkedList.modCountOf(list);
	return (lastValue);
}

@Override
public boolean hasNext()
{
	checkModCount();
	if(atStart) return (cursor<DoublyLinkedList.sizeOf(list));
	return ((cursor+1)<DoublyLinkedList.sizeOf(list));
}

}// END class LinkedListIterator
