/*
 * Holds a list as a circular ring of LinkedNodes: head is the first element and head.prev is the
 * last. Both append and addFirst insert just before head, and addFirst then moves head onto the
 * new node. newNode and unlink keep size and modCount current. Unlinked nodes go to a bounded free
 * list chained through next, and newNode takes from that list before allocating. Index access
 * walks from head in whichever direction is shorter.
 */
package prirono.collections.util;

import java.util.NoSuchElementException;

import prirono.util.CharArrayBuilder;

public final class DoublyLinkedList
implements IndexedCollection
{
	private LinkedNode head=null,freeList=null;
	private int size=0,modCount=0,freeCount=0;
	private final int poolDivisor=128,poolMinimum=8;

@Override
public int keys(Object[] array)
{
	return (copyTo(array,0));
}

// inserts before head, i.e. at the end of the ring
private boolean linkFirst(LinkedNode newNode)
{
	boolean success=false;
	if(head==null) success=initFirstNode(newNode);
	else
	{
		newNode.next=head;
		newNode.prev=head.prev;
		head.prev=newNode;
		newNode.prev.next=newNode;
		success=true;
	}
	return (success);
}

public boolean remove(Object value)
{
	LinkedNode p=findNode(value);
	if(p==null) return (false);
	unlink(p);
	return (true);
}

public void addFirst(Object vlaue)
{
	LinkedNode newNode=newNode(vlaue);
	if(head==null) initFirstNode(newNode);
	else
	{
		newNode.next=head;
		newNode.prev=head.prev;
		// The links are set in a different order from linkFirst but end the same way: the old last
		// node and head both point at the new node before head moves to it.
		head.prev.next=newNode;
		head.prev=newNode;
		head=newNode;
	}
}

@Override
public ListIterator listIterator()
{
	return ((isEmpty()) ? EmptyIterator.INSTANCE
		: new LinkedListIterator(this,0));
}

@Override
public Object get(int position)
{
	return (nodeAt(position).value);
}

private LinkedNode nodeAt(int offset)
{
	if(offset<0 || offset>=size)
		throw new IndexOutOfBoundsException("Linkedlist does not have an entry "+offset+". Size is "+size);
	LinkedNode p=head;
	// Example: with size 10, offset 8 is above 5, so the walk goes back 2 steps from head, through
	// index 9 to index 8.
	if(offset<=(size>>>1))
		for(int i=0;i<offset;i++) p=p.next;
	else
		for(int i=0,n=(size-offset);i<n;i++) p=p.prev;
	return (p);
}

public Object removeAt(int position)
{
	LinkedNode node=nodeAt(position);
	Object value=node.value;
	unlink(node);
	return (value);
}

private boolean initFirstNode(LinkedNode newNode)
{
	head=newNode;
	newNode.next=newNode;
	newNode.prev=newNode;
	return (true);
}

public boolean appendAll(DoublyLinkedList list)
{
	boolean success=false;
	LinkedNode node=list.head;
	// n is read once, so appending a list to itself copies each of its original elements once.
	for(int i=0,n=list.size;i<n;node=node.next,i++)
		append(node.value);
	success=(list.size!=0);
	return (success);
}

private final void unlink(LinkedNode node)
{
	modCount++;
	// size drops before recycle runs, so the pool limit is judged on the remaining count. When the
	// last node goes, head is just cleared.
	if(--size==0) head=null;
	else
	{
		node.next.prev=node.prev;
		node.prev.next=node.next;
		if(head==node) head=head.next;
	}
	recycle(node);
}

public DoublyLinkedList()
{
	head=null;
	size=0;
}

private final LinkedNode newNode(Object value)
{
	modCount++;
	// size and modCount are counted here, before the node is linked, so every caller must link the
	// returned node.
	size++;
	LinkedNode newNode;
	if(freeCount==0)
		newNode=new LinkedNode(value);
	else
	{
		newNode=freeList;
		freeList=freeList.next;
		--freeCount;
		newNode.value=value;
	}
	return (newNode);
}

// keeps a small pool of unlinked nodes for reuse
private final void recycle(LinkedNode node)
{
 	// Up to poolMinimum nodes are pooled at any size; beyond that, a node is pooled only while the
 	// pool is under size/poolDivisor, for example up to 16 nodes when 2048 remain. Nodes that are
 	// not pooled are dropped. Clearing value keeps a pooled node from holding an element.
 	if(freeCount<poolMinimum || freeCount<size/poolDivisor)
 	{
 		freeCount++;
 		node.next=freeList;
 		node.prev=null;
 		node.value=null;
 		freeList=node;
 	}
}

public Object removeFirst()
{
	if(size==0) throw new NoSuchElementException();
	return (removeAt(0));
}

public int copyTo(Object[] array,int offset)
{
	// array needs offset+size slots; values are written from head onward in list order.
	LinkedNode node=head;
	for(int i=0;i<size;node=node.next,i++)
		array[(offset++)]=node.value;
	return (size);
}

@Override
public void add(Object value)
{
	append(value);
}

@Override
public boolean addAll(Collection collection)
{
	for(IIterator iter=collection.iterator();iter.hasNext();)
		append(iter.next());
	return (true);
}

@Override
public int size()
{
	return (size);
}

static LinkedNode nodeAtIndex(DoublyLinkedList a,int i)
{
	return (a.nodeAt(i));
}

static int sizeOf(DoublyLinkedList a)
{
	return (a.size);
}

private final LinkedNode findNode(Object pattern)
{
	LinkedNode p=head;
	if(pattern==null)
		for(int i=0;i<size;p=p.next,i++)
		{
			if(p.value==null) return (p);
		}
	else
		for(int i=0;i<size;p=p.next,i++)
		{
			// The identity test comes first, so equals is skipped when the node holds the same
			// object.
			if((pattern==p.value) || pattern.equals(p.value)) return (p);
		}
	p=null;
	return (p);
}

@Override
public String toString()
{
	// An empty list gives "{}"; otherwise elements are joined by commas inside braces, with no
	// spaces.
	if(this.size==0) return ("{}");
	CharArrayBuilder buffer=new CharArrayBuilder();
	LinkedNode p=head;
	int i;
	buffer.putChar('{');
	for(i=0;i<(this.size-1);i++,p=p.next)
	{
		buffer.appendObject(p.value);
		buffer.putChar(',');
	}
	buffer.appendObject(p.value);
	buffer.putChar('}');
	return (buffer.toString());
}

@Override
public Object getFirstKey()
{
	if(size==0) throw new NoSuchElementException();
	return (head.value);
}

@Override
public Object[] keys()
{
	Object array[]=new Object[size];
	copyTo(array,0);
	return (array);
}

static int modCountOf(DoublyLinkedList a)
{
	return (a.modCount);
}

@Override
public boolean isEmpty()
{
	return (size==0);
}

static void unlinkNode(DoublyLinkedList a,LinkedNode node)
{
	a.unlink(node);
}

@Override
public boolean containsKey(Object key)
{
	return (findNode(key)!=null);
}

@Override
public boolean append(Object value)
{
	return (linkFirst(newNode(value)));
}

@Override
public Object getLast()
{
	if(size==0) throw new NoSuchElementException();
	return (head.prev.value);
}

@Override
public IIterator iterator()
{
	return (listIterator());
}

}// END class DoublyLinkedList
