/*
 * Answers every query as an empty collection: no keys, size 0, containsKey false, and getFirstKey
 * throws NoSuchElementException. Both iterator and entryIterator hand back the shared
 * EmptyMapIterator.INSTANCE.
 */
package prirono.collections.util;

import java.util.NoSuchElementException;

import prirono.util.ArrayUtil;

public class EmptyCollection
implements Collection
{
	public static final MapCollection EMPTY=new EmptyMap();

@Override
public final boolean isEmpty()
{
	return true;
}

@Override
public final Object getFirstKey()
{
	throw new NoSuchElementException();
}

@Override
public final Object[] keys()
{
	return (ArrayUtil.EMPTY_OBJECTS);
}

@Override
public IIterator iterator()
{
	return (entryIterator());
}

@Override
public final int keys(Object[] array)
{
	return 0;
}

@Override
public final boolean containsKey(Object key)
{
	return false;
}

@Override
public final int size()
{
	return 0;
}

public final IMapIterator entryIterator()
{
	return (EmptyMapIterator.INSTANCE);
}

@Override
public final String toString()
{
	return ("[]");
}

/**
 * Package-private, so only this package creates instances.
 */
EmptyCollection()
{
}

}// END class EmptyCollection
