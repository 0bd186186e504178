/*
 * Keeps an ordered list whose live slots start at head and run for count slots, with tail the slot
 * after the last element. All index math goes through wrapIndex and toLogicalIndex. Every move of
 * head or tail goes through advanceTail, prependSlots, dropHead or reserveTail, and each of these
 * bumps modCount so iterators can see the change. When there is no room, ensureCapacity calls
 * grow, which copies the live run into a new array starting at slot 0.
 */
package prirono.collections.util;

import java.util.NoSuchElementException;

import prirono.Assert;
import prirono.Tagged;
import prirono.util.ArrayUtil;
import prirono.util.ByteSource;

// List backed by a ring buffer: elements run from head for count slots, wrapping at the array end.
public final class CircularList
implements IndexedCollection, Tagged
{
	protected Object[] elements;
	/**
	 * tail equals head both when the list is empty and when it is full, so count, not the
	 * pointers, tells the two cases apart.
	 */
	private int head,tail,count,modCount=0;

public void drainFrom(CircularList list)
{
	ensureCapacity(list.size());
	while(list.size()>0) add(list.removeFirst());
}

public void addFirst(Object object)
{
	ensureCapacity(1);
	prependSlots(1);
	elements[head]=object;
}

/**
 * Backs tail up by slots and returns the new tail, which for one slot is the position of the
 * element being dropped. That position is taken before the reset to 0 on empty, so removeLast can
 * still read and clear the right slot.
 */
private int reserveTail(int slots)
{
	modCount++;
	tail-=slots;
	if(tail<0) tail+=elements.length;
	count-=slots;
	int oldTail=tail;
	if(count==0)
	{
		head=0;
		tail=0;
	}
	return oldTail;
}

@Override
public void add(Object value)
{
	append(value);
}

public Object removeAt(int position)
{
	if(position<0 || position>=count) throw new IndexOutOfBoundsException(position+" of "+count);
	if(position==count) return (removeLast());
	else if(position==0) return (removeFirst());
	else
	{
		int index=wrapIndex(position);
		Object removedValue=elements[index];
		elements[index]=null;
		// shift the shorter side of the ring over the gap
		if(position<count/2)
		{
			// With head below index the front part is contiguous, so the position elements before
			// the gap each move one slot right. Otherwise the front wraps: slots 0 to index-1
			// shift right, the last array slot moves into slot 0, and head up to the array end
			// shifts right, unless head is itself the last slot.
			if(head<index)
				System.arraycopy(elements,head,elements,head+1,position);
			else
			{
				System.arraycopy(elements,0,elements,1,index);
				elements[0]=elements[(elements.length-1)];
				if(head!=elements.length-1)
				System.arraycopy(elements,head,elements,head+1,elements.length-head-1);
			}
			elements[head]=null;
			dropHead(1);
		}
		else
		{
			// position now counts from the gap to the end, gap included. For example, count 10 and
			// position 7 give 3, so the 2 elements after the gap move one slot left.
			position=count-position;
			if(tail-position>=0)
			System.arraycopy(elements,tail-position+1,elements,tail-position,position-1);
			else
			{
				// Here the back part wraps: index+1 to the array end shifts left, slot 0 moves
				// into the last array slot, and slots 1 to tail-1 shift down from slot 0.
				System.arraycopy(elements,index+1,elements,index,elements.length-index-1);
				if(tail!=0)
				{
					elements[elements.length-1]=elements[0];
					System.arraycopy(elements,1,elements,0,tail-1);
				}
			}
			int oldTail=reserveTail(1);
			elements[oldTail]=null;
		}
		return (removedValue);
	}
}

private int toLogicalIndex(int index)
{
	index-=head;
	if(index<0) index+=elements.length;
	return (index);
}

private void dropHead(int slots)
{
	modCount++;
	head+=slots;
	if(head>=elements.length) head-=elements.length;
	count-=slots;
	if(count==0)
	{
		head=0;
		tail=0;
	}
}

public int indexOfFrom(int startIndex,Object pattern)
{
	if(count==0 || startIndex>=count) return (-1);
	int index=wrapIndex(startIndex);
	int iterEnd=((index<tail) ? tail : elements.length);
	// search up to the tail or the array end, then the wrapped part from slot 0
	if(pattern==null)
	{
		for(int i=index;i<iterEnd;i++) if(elements[i]==null) return (toLogicalIndex(i));
		if(index>=tail)
			for(int i=0;i<tail;i++) if(elements[i]==null) return (toLogicalIndex(i));
	}
	else
	{
		for(int i=index;i<iterEnd;i++) if(pattern.equals(elements[i])) return (toLogicalIndex(i));
		if(index>=tail)
			for(int i=0;i<tail;i++) if(pattern.equals(elements[i])) return (toLogicalIndex(i));
	}
	return (-1);
}

/**
 * With copy false the list shares the caller's array from start onward until a grow replaces it.
 * With copy true only the given range is copied, into a new array of exactly length slots.
 * advanceTail then counts length elements, wrapping tail back to head when they fill the array.
 */
public CircularList(Object[] initialElements,int start,int length,boolean copy)
{
	if(initialElements==null) Assert.isTrue(false,"Arraylist created with nullpointer.");
	if(start<0) Assert.isTrue(false,"Arraylist must be with a positiv offset.");
	if(length<0) Assert.isTrue(false,"Arraylist cannot be initialized with a negative size of elements");
	if(copy)
	{
		elements=new Object[length];
		System.arraycopy(initialElements,start,elements,0,length);
		head=0;
	}
	else
	{
		elements=initialElements;
		head=start;
	}
	tail=head;
	advanceTail(length);
}

@Override
public ListIterator listIterator()
{
	return ((isEmpty()) ? EmptyIterator.INSTANCE
		: new CircularListIterator(this,0));
}

private void grow(int newSize)
{
	Object[] newArray=new Object[newSize];
	// k is how many live elements sit from head to the array end. For example, length 4, head 3
	// and count 3 give k 1, so slot 3 is copied first and slots 0 and 1 follow.
	int k=Math.min(count,elements.length-head);
	System.arraycopy(elements,head,newArray,0,k);
	if(k!=count) System.arraycopy(elements,0,newArray,k,count-k);
	head=0;
	tail=count;
	elements=newArray;
}

public CircularList(int startCapacity,boolean minimal)
{
	if(startCapacity<0) Assert.isTrue(false,"Arraylist must be initialized with at least 0 elements. Was "+startCapacity);
	// A zero capacity uses the shared empty array; the first append then grows it to 2 through
	// ensureCapacity.
	if(startCapacity==0) elements=ArrayUtil.EMPTY_OBJECTS;
	else if(minimal)
		elements=new Object[startCapacity];
	else
		elements=new Object[startCapacity];
	tail=0;
	head=0;
	count=0;
}

@Override
public boolean append(Object value)
{
	ensureCapacity(1);
	elements[tail]=value;
	advanceTail(1);
	return (true);
}

private void advanceTail(int slots)
{
	modCount++;
	tail+=slots;
	if(tail>=elements.length) tail-=elements.length;
	count+=slots;
}

public boolean appendAll(Object[] array)
{
	if(array==null || array.length==0) return (false);
	ensureCapacity(array.length);
	int k=Math.min(array.length,elements.length-tail);
	System.arraycopy(array,0,elements,tail,k);
	if(array.length>k) System.arraycopy(array,k,elements,0,array.length-k);
	advanceTail(array.length);
	return (true);
}

public CircularList(Object[] initialElements,boolean requiresMemCopy)
{
	this(initialElements,0,initialElements.length,requiresMemCopy);
}

public void clear()
{
	if(count==0) return;
	// k past the array length means the contents wrap, so slots 0 to tail-1 are cleared as well as
	// head to the array end.
	int k=(head+count),end=Math.min(elements.length,k);
	if(elements.length<k) for(int i=0;i<tail;i++) elements[i]=null;
	for(int i=head;i<end;i++) elements[i]=null;
	tail=0;
	head=0;
	count=0;
	modCount++;
}

@Override
public Object[] keys()
{
	Object array[]=new Object[count];
	copyTo(array,0);
	return (array);
}

private void ensureCapacity(int size)
{
	if(count+size>elements.length)
	{
		// The new capacity is the larger of 1.5 times the current length and count plus twice the
		// request. For example, length 30 and count 30 with one more element gives 45, and an
		// empty zero-length list asking for 1 gets 2.
		int increment=((elements.length*3)/2);
		int newSize=count+(2*size);
		grow(Math.max(increment,newSize));
	}
}

public int copyTo(Object[] array,int offset)
{
	if(array==null) Assert.isTrue(false,"toArray called with nullpointer");
	int k=Math.min(count,elements.length-head);
	System.arraycopy(elements,head,array,offset,k);
	if(k!=count) System.arraycopy(elements,0,array,offset+k,count-k);
	return (count);
}

public boolean remove(Object pattern)
{
	boolean removed=false;
	int position=indexOfFrom(0,pattern);
	if(position>=0)
	{
		removeAt(position);
		removed=true;
	}
	return (removed);
}

@Override
public boolean equals(Object object)
{
	if(object instanceof CircularList)
	{
		CircularList that=(CircularList)object;
		if(count==that.size())
		{
			for(int i=0;i<count;i++)
			{
				Object v1=get(i);
				Object v2=that.get(i);
				if(v1==null ? v2!=null : !v1.equals(v2)) return (false);
			}
			return (true);
		}
	}
	return (false);
}

@Override
public Object get(int position)
{
	if(position<0 || position>=count) throw new IndexOutOfBoundsException(position+" of "+count+" ("+head+")");
	return (elements[wrapIndex(position)]);
}

@Override
public Object getFirstKey()
{
	if(count==0) throw new NoSuchElementException();
	return (elements[head]);
}

public CircularList(int startCapacity)
{
	this(startCapacity,false);
}

public Object removeFirst()
{
	if(count==0) throw new NoSuchElementException();
	Object removedValue=elements[head];
	elements[head]=null;
	dropHead(1);
	return (removedValue);
}

public boolean appendFrom(IndexedSequence collection)
{
	if(collection==null || collection.isEmpty()) return (false);
	ensureCapacity(collection.size());
	for(int i=0,size=collection.size();i<size;i++,advanceTail(1))
		elements[tail]=collection.get(i);
	return (true);
}

@Override
public boolean addAll(Collection collection)
{
	Assert.notNull(collection);
	return (appendAll(collection.keys()));
}

private void prependSlots(int slots)
{
	modCount++;
	head-=slots;
	if(head<0) head+=elements.length;
	count+=slots;
}

private int wrapIndex(int index)
{
	index+=head;
	if(index>=elements.length) index-=elements.length;
	return (index);
}

public CircularList(Collection that)
{
	// Copies that collection's keys into an array of exactly its size. head and tail start at 0,
	// and advanceTail wraps tail back to 0, leaving the list full.
	elements=new Object[that.size()];
	that.keys(elements);
	advanceTail(that.size());
}

@Override
public boolean containsKey(Object key)
{
	return (indexOfFrom(0,key)>=0);
}

@Override
public int size()
{
	return (count);
}

static int sizeOf(CircularList a)
{
	return (a.count);
}

protected Object getAt(int i)
{
	// Wraps the index like wrapIndex but checks no bounds, so callers must keep i below count.
	i=(head+i);
	if(i>=elements.length) i-=elements.length;
	return (elements[i]);
}

public CircularList()
{
	this(30);
}

@Override
public int keys(Object[] array)
{
	return (copyTo(array,0));
}

static int modCountOf(CircularList a)
{
	return (a.modCount);
}

@Override
public IIterator iterator()
{
	return (listIterator());
}

@Override
public Object getLast()
{
	if(count==0) throw new NoSuchElementException();
	int index=wrapIndex(count-1);
	return (elements[index]);
}

public Object removeLast()
{
	if(count==0) throw new NoSuchElementException();
	int oldTail=reserveTail(1);
	Object removedValue=elements[oldTail];
	elements[oldTail]=null;
	return (removedValue);
}

public int indexOf(Object pattern)
{
	return (indexOfFrom(0,pattern));
}

@Override
public boolean isEmpty()
{
	return (count==0);
}

}// END class CircularList
