package prirono.util;

import prirono.Assert;
import prirono.UnsupportedOperation;
import prirono.collections.util.CircularList;
import prirono.collections.util.Collection;
import prirono.collections.util.IIterator;

/**
 * A FIFO usable as a Queue. Users associate a 'level' with each key; keys at
 * lower levels are taken out first.
 */
public final class LevelQueue implements Collection {
    /**
     * Index 0 is served first. count is kept apart from the lists and must match their total.
     */
    private final CircularList[] levels;
    private int count;

    /**
     * Creates a queue that supports a number of levels that objects can be added at with putAtLevel(), and removed in a fifo-ish order at removeFirst()
     * 
     * @param nlevels the number of levels; negative values count as 0
     */
    public LevelQueue(final int nlevels) {
	this.levels = new CircularList[Math.max(0, nlevels)];
	for (int i = 0; i < levels.length; i++) {
	    levels[i] = new CircularList(0);
	}
    }

    public Object removeFirst() {
	if (isEmpty()) {
	    return null;
	}

	// count drops before the search. If every level is empty despite count, the check below
	// reports the mismatch.
	count--;
	for (int i = 0; i < levels.length; i++) {
	    final CircularList q = levels[i];
	    if (!q.isEmpty()) {
		return q.removeFirst();
	    }
	}
	Assert.check(false, "Concurrent error in LevelArray? " + count);
	return null;
    }

    @Override
    public boolean containsKey(final Object key) {
	boolean contains = false;
	for (int i = 0; i < levels.length; i++) {
	    final CircularList q = levels[i];
	    if (q.containsKey(key)) {
		contains = true;
		break;
	    }
	}
	return contains;
    }

    /**
     * Copies level 0 first, i.e. in removal order, so the array needs room for count entries after
     * ndx. Returns the total count, not the number written.
     */
    public int fillKeys(final Object[] array, int ndx) {
	for (int i = 0; i < levels.length; i++) {
	    final CircularList q = levels[i];
	    ndx += q.copyTo(array, ndx);
	}

	return count;
    }

    public void putAtLevel(final int level, final Object key) {
	// level must lie in 0 .. nlevels - 1.
	if (level < 0 || level >= levels.length) {
	    Assert.check(false, "Got wrong level " + level);
	}
	levels[level].append2(key);
	count++;
    }

    @Override
    public int keys(final Object[] array) {
	return fillKeys(array, 0);
    }

    @Override
    public Object getFirstKey() {
	if (isEmpty()) {
	    return null;
	}
	for (int i = 0; i < levels.length; i++) {
	    final CircularList q = levels[i];
	    if (!q.isEmpty()) {
		return q.getFirstKey();
	    }
	}
	Assert.check(false, "Concurrent error in LevelArray? " + count);
	return null;
    }

    @Override
    public int size() {
	return count;
    }

    @Override
    public Object[] keys() {
	final Object[] array = new Object[count];
	fillKeys(array, 0);
	return array;
    }

    @Override
    public IIterator iterator() {
	throw new UnsupportedOperation();
    }

    @Override
    public boolean isEmpty() {
	return count == 0;
    }
}
