/*
 * Yields one key-value pair. hasNext stays true until next or nextValue is called, and getValue
 * returns the value at any time.
 */
package prirono.collections.util;

public final class SingleEntryIterator
    implements IMapIterator
{
	private final Object key;
	private Object value;
	private boolean done;

@Override
public Object next()
{
	done = true;
	return (key);
}

@Override
public int size()
{
	return (1);
}

public SingleEntryIterator(Object key, Object value)
{
	this.key = key;
	this.value = value;
	done = false;
}

@Override
public Object getValue()
{
	return (value);
}

@Override
public Object nextValue()
{
	done = true;
	return (value);
}

@Override
public boolean hasNext()
{
	return ((!done));
}

}// END class SingleEntryIterator
