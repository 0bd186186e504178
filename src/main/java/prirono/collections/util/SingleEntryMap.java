/*
 * Presents one fixed key and its value as a map of size one. get returns the value only for a key
 * that matches by equals, or when both keys are null. Each entryIterator call builds a fresh
 * SingleEntryIterator over the pair.
 */
package prirono.collections.util;

public final class SingleEntryMap
    implements MapCollection
{
	private final Object key;
	private Object value;

@Override
public IMapIterator mapEntryIterator()
{
	return (entryIterator());
}

@Override
public Object[] keys()
{
	return (new Object[]{key});
}

public SingleEntryMap(Object key, Object value)
{
	this.key = key;
	this.value = value;
}

@Override
public boolean isEmpty()
{
	return false;
}

@Override
public boolean containsKey(Object key)
{
	return ((key == null) ? (this.key == null) : key.equals(this.key));
}

@Override
public Object getFirstKey()
{
	return (key);
}

@Override
public int keys(Object[] array)
{
	// array must have at least one slot.
	array[0] = key;
	return (1);
}

@Override
public int size()
{
	return 1;
}

@Override
public String toString()
{
	return "{" + key + "->" + value + "}";
}

@Override
public Object get(Object key)
{
	return ((containsKey(key)) ? value : null);
}

@Override
public IIterator iterator()
{
	return (entryIterator());
}

@Override
public IMapIterator entryIterator()
{
	return new SingleEntryIterator(key, value);
}

}// END class SingleEntryMap
