/*
 * Walks an ArrayMap by index, reading its key and value lists directly. atEntry marks a fresh or
 * just-removed position. At such a position the next advance keeps cursor where it is, because a
 * removal slides the following entry into that index. At any other position the advance increments
 * cursor.
 */
package prirono.collections.util;

import java.util.NoSuchElementException;

public final class ArrayMapIterator
    implements MMapIterator
{
	final ArrayMap map;
	private int cursor;
	private boolean atEntry;
	private Object key, value;

@Override
public boolean hasNext()
{
	if(atEntry) return (cursor < ArrayMap.keysOf(map).size());
	return ((cursor + 1) < ArrayMap.keysOf(map).size());
}

@Override
public Object getValue()
{
	if(atEntry) return (value);
	return (ArrayMap.valuesOf(map).get(cursor));
}

@Override
public Object removeEntry()
{
	// A second removal without an advance removes nothing and returns the cached value. The
	// removed key and value stay readable through getKey and getValue until the next advance.
	if(atEntry) return (value);
	atEntry = true;
	key = ArrayMap.keysOf(map).removeAt(cursor);
	value = ArrayMap.valuesOf(map).removeAt(cursor);
	return (value);
}

public Object getKey()
{
	if(atEntry) return (key);
	return (ArrayMap.keysOf(map).get(cursor));
}

public ArrayMapIterator(ArrayMap map)
{
	this.map = map;
	cursor = 0;
	atEntry = true;
}

@Override
public Object next()
{
	advanceCursor();
	return (getKey());
}

private void advanceCursor()
{
	if(!hasNext()) throw new NoSuchElementException();
	if(atEntry)
	{
		atEntry = false;
		value = null;
		key = null;
	}
	else
		cursor++;
}

@Override
public Object nextValue()
{
	advanceCursor();
	return (getValue());
}

@Override
public int size()
{
	return (ArrayMap.keysOf(map).size());
}

}// END class ArrayMapIterator
