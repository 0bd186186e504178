/*
 * Maps keys to values through two CircularLists kept in step, so the key at index i pairs with the
 * value at index i. Lookups scan the key list with indexOf, then read or remove the same index in
 * the value list. Every change must touch both lists at the same index, or later pairs shift out
 * of line. Iterators reach both lists through the package-level keysOf and valuesOf accessors.
 */
package prirono.collections.util;

import prirono.util.ByteSource;
import prirono.util.CharArrayBuilder;
import prirono.util.Printable;
import prirono.util.TextAppender;
import prirono.Tagged;

public final class ArrayMap
implements KeyValueMap, Printable, Tagged
{
	private final CircularList keys,values;

@Override
public Object remove(Object key)
{
	int index=keys.indexOf(key);
	if(index<0) return (null);
	keys.removeAt(index);
	return (values.removeAt(index));
}

@Override
public Object get(Object key)
{
	int index=keys.indexOf(key);
	return ((index<0) ? null : values.get(index));
}

@Override
public TextAppender appendTo(TextAppender appender)
{
	appender.appendChar('{');
	for(int i=0;i<keys.size();i++)
	{
		if(i!=0) appender.appendChar(',');
		appender.appendObject(keys.get(i)).appendChar('=').appendObject(values.get(i));
	}
	appender.appendChar('}');
	return (appender);
}

@Override
public String toString()
{
	return (appendTo(new CharArrayBuilder(keys.size()*32)).toString());
}

public ArrayMap(int estimatedSize)
{
	keys=new CircularList(estimatedSize);
	values=new CircularList(estimatedSize);
}

static CircularList valuesOf(ArrayMap a)
{
	return (a.values);
}

@Override
public boolean isEmpty()
{
	return (keys.isEmpty());
}

@Override
public Object[] keys()
{
	return (keys.keys());
}

public void putAllFrom(IMapIterator iter)
{
	while(iter.hasNext())
	{
		// The key comes from next() and its value from getValue() just after, so the iterator must
		// report the value of the entry that next() has just moved to.
		keys.append(iter.next());
		values.append(iter.getValue());
	}
}

@Override
public IMapIterator mapEntryIterator()
{
	return (mapIterator());
}

@Override
public Object put(Object key,Object value)
{
	// No lookup is done here, so putting a key that is already present adds a second entry, and
	// get, remove and containsKey act on the first match from the front. The result is null
	// whatever the key held before.
	keys.append(key);
	values.append(value);
	return (null);
}

@Override
public int size()
{
	return (keys.size());
}

@Override
public void putAll(MapCollection map)
{
	if(map==null || map.isEmpty()) return;
	putAllFrom(map.mapEntryIterator());
}

@Override
public IMapIterator entryIterator()
{
	return (iterator());
}

@Override
public MMapIterator iterator()
{
	return (new ArrayMapIterator(this));
}

@Override
public int keys(Object[] array)
{
	return (keys.keys(array));
}

@Override
public MMapIterator mapIterator()
{
	return (new ArrayMapIterator(this));
}

public ArrayMap()
{
	this(4);
}

@Override
public boolean containsKey(Object key)
{
	return (keys.containsKey(key));
}

@Override
public Object getFirstKey()
{
	return (keys.getFirstKey());
}

static CircularList keysOf(ArrayMap a)
{
	return (a.keys);
}

}// END class ArrayMap
