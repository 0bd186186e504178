/*
 * Walks an array from index 0 upward; count holds how many elements next() has returned, so
 * current() reads the last one returned.
 */
package prirono.collections.util;

public class ArrayIterator implements IIterator {
	private int count;

	private final Object[] table;

	/**
	 * Only valid after next() has been called.
	 */
	public final Object current() {
		// Current value
		return table[count - 1];
	}

	public ArrayIterator(Object[] table) {
		// Set the linear array to iterate over
		this.table = table;
	}

	@Override
	public final boolean hasNext() {
		return count < table.length;
	}

	@Override
	public final Object next() {
		return table[count++];
	}

	@Override
	public final int size() {
		return table.length;
	}

}
