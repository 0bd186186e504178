package prirono.collections.util;

import java.util.NoSuchElementException;

import prirono.Assert;
import prirono.Log2;
import prirono.util.ByteCodec;
import prirono.util.CharArrayBuilder;

public final class HashMap implements KeyValueMap, prirono.Tagged {
	/**
	 * Stand-in stored for <code>null</code> keys.
	 */
	private static final Object NULL_KEY = new NullKey();

	/**
	 * Returns a non-null representation of <code>key</code>.
	 * 
	 * @return A non-null representation of <code>key</code>.
	 */
	private Object maskNull(Object key) {
		return key == null ? NULL_KEY : key;
	}

	/**
	 * The number of mods in the map. May wrap, but only in very rare cases.
	 */
	private int modCount = 0;

	/**
	 * The number of keys currently in this map.
	 */
	volatile int size = 0;

	/**
	 * XOR of the hashcodes of all keys. Lets equals() quickly rule out maps
	 * that cannot hold the same keys.
	 */
	volatile int hash = 0x101010;

	/**
	 * The number of entries above which the table is grown.
	 */
	private int threshold;

	/**
	 * The load factor for this HashMap instance.
	 */
	private final float loadFactor;

	/**
	 * The buckets, each a linked list of entries.
	 */
	volatile HashEntry[] table;

	@Override
    public MMapIterator iterator() {
		// An empty map hands out the shared EMPTY iterator instead of allocating one.
		return isEmpty() ? MMapIterator.EMPTY : new HashMapEntryIterator(this);
	}

	/**
	 * Table length for the given threshold and load factor. Always odd and
	 * never below the threshold.
	 */
	private final static int capacityFor(int aCapacity, float aLoadFactor) {
		// An odd length matters because the bucket is the hashcode modulo the length: with an even
		// length, keys with only even hashcodes would land only in even buckets. Example:
		// threshold 13 at 0.75 gives 17, and threshold 4 gives 5. A load factor above 1 still
		// yields at least the threshold.
		return Math.max((int) (aCapacity / aLoadFactor), aCapacity) | 1;
	}

	@Override
    public boolean containsKey(Object key) {
		if (!isEmpty()) {
			// Null keys are supported through a stand-in
			key = maskNull(key);

			// Compute the index the entry is stored at
			int hashcode = key.hashCode();
			int index = indexFor(hashcode);

			// Loop through the entries corresponding to this index
			HashEntry entry = table[index];
			while (entry != null) {
				// The cached hash is compared first so that equals runs only on likely matches.
				if (hashcode == entry.hash
				        && (key == entry.key || key.equals(entry.key))) {
					return true;
				}
				entry = entry.next;
			}
		}
		return false;
	}

	public Object[] values() {
		Object[] res = new Object[size];
		values(res, 0);
		return res;
	}

	/**
	 * Create an empty HashMap with this initial capacity and the given load
	 * factor.
	 */
	public HashMap(int initialCapacity, float loadFactor) {
		// Zero or negative capacities still give a threshold of 1 and a table of at least one
		// slot.
		this.threshold = Math.max(initialCapacity, 1);
		this.loadFactor = loadFactor;

		this.table = new HashEntry[capacityFor(threshold, loadFactor)];
	}
	


	@Override
    public void putAll(MapCollection aNewValues) {
		// Putting the map into itself would only rewrite each value with itself, so it is skipped.
		if (aNewValues != null && !aNewValues.isEmpty() && this != aNewValues) {
			// There might be some common elements - to reduce maximum capacity used
			capacityCheck(Math.max(0, aNewValues.size() - size));

			// Only the count beyond the current size is reserved, since some keys may overlap. If
			// more keys turn out to be new, put rehashes by itself.
			IMapIterator i = aNewValues.mapIterator();
			while (i.hasNext())
				put(i.next(), i.currentValue());
		}
	}

	public Object getFirstValue() {
		/**
		 * Return the value of the first entry in the table.
		 */
		HashEntry entry = firstEntry();
		if (entry == null)
			throw new NoSuchElementException();

		return entry.value;
	}

	@Override
    public String toString() {
		CharArrayBuilder buffy = new CharArrayBuilder(size * 4 * 2 + 8);
		// This local shadows the field: here size is the table length, while this.size is the
		// entry count.
		int size = table.length;
		if (this.size != 0) {
			buffy.appendChar2('{');

			// Entries come out in table order, not insertion order.
			for (int i = 0; i < size; i++) {
				HashEntry entry = table[i];

				while (entry != null) {
					buffy.appendObject(entry.key).appendChar('=').appendObject(
					        entry.value).appendChar(',');
					entry = entry.next;
				}
			}
			// Drop the trailing comma
			buffy.dropLast(1);
			buffy.appendChar2('}');

			return buffy.toString();
		}
		return "{}";
	}

	/**
	 * Increase the capacity of the hashmap.
	 */
	public void rehash() {
		// Grows the threshold by half: 13 becomes 19, and the table becomes 25 slots at load
		// factor 0.75.
		resize(threshold * 3 / 2);
	}

	public boolean containsValue(Object value) {
		// Just look thru all values
		if (!isEmpty()) {
			int size = table.length;
			// A null value is searched for separately, since equals cannot be called on null.
			if (value == null) {
				for (int i = 0; i < size; i++) {
					HashEntry x = table[i];
					while (x != null) {
						// Here we actually care about the value, not the key
						if (x.value == null)
							return true;
						x = x.next;
					}
				}
			} else {
				for (int i = 0; i < size; i++) {
					HashEntry x = table[i];
					while (x != null) {
						// Here we actually care about the value, not the key
						if (value == (x.value) || value.equals(x.value))
							return true;
						x = x.next;
					}
				}
			}
		}
		return false;
	}

	public boolean checkHashcodes() {
		int count = 0;
		for (int i = 0; i < table.length; i++) {
			HashEntry x = table[i];
			while (x != null) {
				// Sanity, this will be too high if there is a loop in the list
				// so avoid running into problems
				if (count > size) {
					Log2
					        .log(
					                "Detected loop in the linked list. Seen "
					                        + count
					                        + " elements, but map got "
					                        + size + "\nIn map entry " + i
					                        + " of " + table.length, 5,
					                "HashMap");
					return false;
				}
				// Check the hashcode
				if (x.key == null) {
					Log2.log("Key is null in hashmap: " + x
					        + " with old hashcode 0x"
					        + Integer.toHexString(x.hash), 5, "HashMap");
					return false;
				}
				int hc = x.key.hashCode();
				if (x.hash != hc) {
					Log2
					        .log("Hashcode of key "
					                + x.key
					                + " in hashmap changed from 0x"
					                + Integer.toHexString(x.hash) + " to 0x"
					                + Integer.toHexString(hc), 5, "HashMap");
					return false;
				}

				count++;
				x = x.next;
			}
		}
		if (count != size) {
			Log2.log("Number of keys " + size + " but found " + count, 5,
			        "HashMap");
			return false;
		}

		return true;
	}

	/**
	 * Returns null both for an absent key and for a key mapped to null; containsKey tells them
	 * apart.
	 */
	@Override
    public Object get(Object key) {
		// Deal with null keys (which are allowed in HashMaps)
		key = maskNull(key);

		// Compute the index the entry is stored at
		int hashcode = key.hashCode();
		int index = indexFor(hashcode);

		// Now loop through the entries corresponding to this index
		HashEntry entry = table[index];
		while (entry != null) {

			if (hashcode == entry.hash
			        && (key == entry.key || key.equals(entry.key))) {
				return entry.value;
			}

			entry = entry.next;
		}
		return null;
	}

	@Override
    public boolean equals(Object o) {
		if (o == null || !(o instanceof HashMap))
			return false;
		if (this == o)
			return true;
		HashMap x = (HashMap) o;
		// hash is the XOR of all key hashcodes, so maps with different key sets usually fail here
		// without a scan. Values are not part of it.
		if (hash != x.hash || size != x.size)
			return false;

		for (int i = 0; i < table.length; i++) {
			HashEntry entry = table[i];
			while (entry != null) {
				// Look the key up in the other map's own table
				int x_i = x.indexFor(entry.hash);
				HashEntry entry2 = x.table[x_i];
				while (entry2 != null) {
					if (entry.hash == entry2.hash
					        && (entry.key == entry2.key || entry.key
					                .equals(entry2.key))) {
						if (entry.value == entry2.value
						        || (entry.value != null && entry.value.equals(entry2.value))) {
							break;
						}
						return false;
					}
					entry2 = entry2.next;
				}
				// The key was not found in the other map.
				if (entry2 == null) {
					return false;
				}
				entry = entry.next;
			}
		}
		return true;
	}

	/**
	 * Return the first element of the map.
	 */
	private HashEntry firstEntry() {
		// Returns null when empty, otherwise the head of the lowest non-empty slot.
		if (size != 0) {
			// Search array for first entry. No statistics, so this might take
			// some time if the free space is big.
			for (int i = 0; i < table.length; i++) {
				if (table[i] != null)
					return table[i];
			}
			// Darn, should be consistent
			return null;
		}
		return null;
	}

	/**
	 * Return a more compact map if there are no or only one entry, otherwise
	 * this map.
	 */
	public MapCollection fixMap() {
		// For 0 or 1 entries the result is a different object, so callers must use the returned
		// map.
		if (size == 0)
			return MapCollection.EMPTY; // The empty map
		if (size == 1) {
			HashEntry entry = firstEntry();
			return new SingleEntryMap(unmaskNull(entry.key), entry.value);
		}
		return this;
	}

	/**
	 * Find a random entry. This is a somewhat good distribution. Should perhaps
	 * not be used too often. Low part of the arrays get higher probability.
	 */
	private HashEntry randomEntry() {
		HashEntry entry;
		// Scan from a random slot to the end, then once more from the start,
		// before giving up.
		search: {
			// Scans from a random slot to the end, then once from slot 0. If both passes find
			// nothing, the table is empty.
			for (int i1 = 0, i = ByteCodec.random.nextInt(table.length); i1 < 2; i = 0, i1++) {
				for (; i < table.length; i++) {
					if ((entry = table[i]) != null) {
						// Found entry, now count the number of elements in the
						// list, and return kth element
						break search;
					}
				}
			}
			throw new NoSuchElementException();
		}

		// Count number of elements in the list
		int count = 0;
		for (HashEntry x = entry; x != null; x = x.next)
			count++;

		// Now loop down the list and select Nth element
		int n = ByteCodec.random.nextInt(count);
		for (int i = 0; i < n; i++)
			entry = entry.next;

		return entry;
	}

	@Override
    public Object remove(Object key) {
		// Deal with nulls :-(
		key = maskNull(key);

		// Compute the index of the entry to remove.
		int hashcode = key.hashCode();
		int index = indexFor(hashcode);

		// Looping trough the list to find correct entry
		HashEntry entry = table[index];
		// prevEntry starts equal to entry, which marks the bucket head when unlinking.
		HashEntry prevEntry = entry;
		while (entry != null) {
			if (hashcode == entry.hash
			        && (key == entry.key || key.equals(entry.key))) {
				// Unlink the entry and return its value

				if (prevEntry == entry)
					table[index] = entry.next;
				else
					prevEntry.next = entry.next;

				// XOR again takes this key's hashcode out of the global hash
				hash = hash ^ entry.hash;

				modCount++;
				// Removal never shrinks the table; trim does that.
				size--;
				return entry.value;
			}
			prevEntry = entry;
			entry = entry.next;
		}
		// Null for an absent key as well as for a key mapped to null.
		return null;
	}

	/**
	 * Creates a HashMap with the mappings of the given iterator.
	 */
	public HashMap(IMapIterator map) {
		// A threshold equal to the count means adding that many keys never triggers a rehash,
		// since put grows only when size exceeds threshold.
		this(map.size()); // Presize to avoid rehashes
		while (map.hasNext())
			put(map.next(), map.currentValue());
	}

	public void capacityCheck(int nextSize) {
		/**
		 * Grow the table in advance if nextSize more entries would exceed the
		 * threshold.
		 */
		if (size + nextSize > threshold) {
			// Example: size 10, threshold 13 and nextSize 5 ask for 15, so the map grows to
			// max(15, 19) = 19.
			resize(Math.max(size + nextSize, threshold * 3 / 2));
		}
	}

	public boolean removeValue(Object value) {
		/**
		 * Tries to remove a value, if found.
		 */
		// This is known to be really slow
		for (int i = 0; i < table.length; i++) {
			HashEntry entry = table[i];
			while (entry != null) {

				// Do we have the entry we want to remove
				if (value == entry.value || value != null && value.equals(entry.value)) {
					remove(entry.key);
					return true;
				}
				entry = entry.next;
			}
		}
		return false;
	}

	/**
	 * Unmask the key so we have it back in its original state. This also
	 * involves handling of null.
	 */
	private Object unmaskNull(Object a) {
		// Turn the stand-in back to null
		return a == NULL_KEY ? null : a;
	}

	/**
	 * @param key
	 *            The hashcode to create the index from.
	 * @return Input key for array index
	 */
	private int indexFor(int key) {
		// Java's % keeps the sign of the dividend: -7 % 17 is -7, which is shifted to 10.
		final int idx = key % table.length;
		// Hashcode may be negative, so take care of it
		return idx < 0 ? idx + table.length : idx;
	}

	public int keys(Object[] values, int index) {
		/**
		 * <pre>
		 * Insert, so we avoid allocating 2 arrays
		 * </pre>
		 */
		// Now iterate through all elements to build up all keys
		final int getTableSize = table.length;
		// Separate index, so a concurrent change can be detected afterwards
		int nextIndex = index;

		for (int i = 0; i < getTableSize; i++) {

			HashEntry entry = table[i];
			while (entry != null) {
				values[nextIndex++] = unmaskNull(entry.key);
				// Goto next entry in the linked list.
				entry = entry.next;
			}
		}

		// Might happen when many cores are executing in parallel and mess up
		// the map. This will never be "fully" correct
		if (this.size != nextIndex - index) {
			Assert
			        .isTrue(
			                false,
			                "Probably concurrent error in hashmap. Size "
			                        + size + ", but found " + nextIndex);
			return this.size;
		}

		return size;
	}

	/**
	 * capacity() is the threshold, and resize keeps it at least 4, so a small map is not resized
	 * again and again.
	 */
	public void trim() {
		/**
		 * <pre>
		 *   Trim the array to the minimum size
		 * </pre>
		 */
		if (capacity() > 4) {
			resize(size());
		}
	}

	/**
	 * Removes all mappings from this map.
	 */
	public void clear() {
		if (size != 0) {
			// Just reset everything
			for (int i = 0; i < table.length; i++)
				table[i] = null;
			// Must match the field's initial value, so a cleared map hashes like a new empty one.
			hash = 0x101010;
			modCount++;
			size = 0;
		}
	}

	public void removeAll(Collection keys) {
		/**
		 * <pre>
		 * Remove the entries identified by this collection of keys.
		 * </pre>
		 */
		IIterator removeIterator = keys.iterator();
		while (removeIterator.hasNext())
			remove(removeIterator.next());
	}

	public boolean containsAllKeys(Collection c) {
		/**
		 * Check if this map contains all the given keys.
		 * 
		 *         Probably not very efficient.
		 */
		IIterator removeIterator = c.iterator();
		while (removeIterator.hasNext()) {
			if (!containsKey(removeIterator.next())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Return a random key.
	 */
	public Object getRandomKey() {
		return unmaskNull(randomEntry().key);
	}

	/**
	 * Resize this map to a new threshold, and its corresponding table.
	 */
	private void resize(int nextSize) {
		// The threshold never drops below 4, so the table has at least 5 slots.
		threshold = Math.max(4, nextSize);

		// Counted as a modification, since entries change buckets and order.
		modCount++;

		HashEntry[] oldTable = table;
		// The new table must be assigned before the loop, because indexFor reads table.length.
		table = new HashEntry[capacityFor(threshold, loadFactor)];

		// Move every entry of the old table into the new one
		for (int i = 0; i < oldTable.length; i++) {
			HashEntry entry = oldTable[i];
			while (entry != null) {
				HashEntry old = entry;
				// Move ahead in list before relinking
				entry = old.next;

				int idx = indexFor(old.hash); // Find the index using the new
				// table size

				// Insert first in the bucket, so the elements come in
				// reversed order
				old.next = table[idx];
				table[idx] = old;

			}
		}
	}

	/**
	 * Clamps size to 0..this.size. The keys are consecutive in table order from one random entry,
	 * wrapping to the start, so they are distinct but not independently random.
	 */
	public Collection getRandomKeys(int size) {
		/**
		 * <pre>
		 * Return keys starting from a random entry as a collection, works for smaller arrays
		 * </pre>
		 */
		if (size > this.size) {
			size = this.size;
		}
		if (size < 0) {
			size = 0;
		}

		CircularList c = new CircularList(size);
		if (size == 0)
			return c;
		// Start on a random element
		HashEntry entry = randomEntry();
		// This operation is TOO slow for big hashmaps
		for (int i = 0; i < size; i++) {
			c.append2(unmaskNull(entry.key));
			entry = nextEntry(entry);
			if (entry == null)
				entry = firstEntry(); // wrap around to the start
		}

		return c;
	}

	public int values(Object[] values) {
		return values(values, 0);
	}

	/**
	 * Same layout rule as keys(Object[], int): size free slots are needed from index on. Returns
	 * size.
	 */
	public int values(Object[] values, int index) {
		/**
		 * <pre>
		 * Insert, so we avoid allocating 2 arrays
		 * </pre>
		 */
		// Now iterate through all elements to build up all values
		final int getTableSize = table.length;

		// Separate index, so a concurrent change can be detected afterwards
		int nextIndex = index;
		for (int i = 0; i < getTableSize; i++) {
			HashEntry entry = table[i];
			while (entry != null) {
				values[nextIndex++] = entry.value;
				entry = entry.next;
			}
		}

		// Might happen when many cores are executing in parallel and mess up
		// the map. This will never be "fully" correct
		if (this.size != nextIndex - index) {
			Assert
			        .isTrue(
			                false,
			                "Probably concurrent error in hashmap. Expected "
			                        + this.size + " was "
			                        + (nextIndex - index));
			return this.size;
		}

		return size;
	}

	/**
	 * Create an empty HashMap with the given threshold and load factor 0.75.
	 */
	public HashMap(int initialCapacity) {
		this(initialCapacity, 0.75f);
	}

	/**
	 * last must be in the current table, since its slot is recomputed from its cached hash.
	 * Returns null after the last entry of the table.
	 */
	private HashEntry nextEntry(HashEntry last) {
		/**
		 * <pre>
		 * Find me the next entry in table order
		 * </pre>
		 */
		if (last == null)
			return null;
		// Use the inner next if !null
		if (last.next != null)
			return last.next;
		// Search the following slots for the next element. Linear time.
		for (int i = indexFor(last.hash) + 1; i < table.length; i++) {
			if (table[i] != null) {
				return table[i];
			}
		}
		return null;
	}

	/**
	 * Static accessors give other classes in the package reach to private state.
	 */
	static void setModCount(HashMap hashMap, int i) {
		hashMap.modCount = i;
	}

	@Override
	public int keys(Object[] keys) {
		return keys(keys, 0);
	}

	/**
	 * Keys already present keep their values. Nothing is presized.
	 */
	public void putAllWeak(MapCollection aNewValues) {
		IMapIterator i = aNewValues.mapIterator();
		while (i.hasNext()) {
			putWeak(i.next(), i.currentValue());
		}
	}

	static int indexOfIn(HashMap owner, int hashcode) {
		return owner.indexFor(hashcode);
	}

	/**
	 * Create an empty HashMap with threshold 13 and default load-factor 0.75
	 */
	public HashMap() {
		// Threshold 13 gives a table of 17 slots.
		this(13, 0.75f);
	}

	/**
	 * Return the maximum number of elements that can be stored before a
	 * resize-op kicks in.
	 */
	public int capacity() {
		// This is the threshold, not the table length: 13 against 17 slots for a default map.
		return threshold;
	}

	@Override
	public boolean isEmpty() {
		return size() == 0;
	}

	/**
	 * Return the first key of the collection
	 */
	@Override
	public Object getFirstKey() {
		HashEntry firstEntry = firstEntry();
		if (firstEntry == null)
			throw new NoSuchElementException();
		return unmaskNull(firstEntry.key);
	}

	static Object unmaskFor(HashMap hm, Object key) {
		return hm.unmaskNull(key);
	}

	@Override
	public int size() {
		return size;
	}

	/**
	 * Returns the stored key that equals the given object, or null if there
	 * is none.
	 */
	public Object getKey(Object anObject) {
		// The key is not masked, so a null argument always yields null. Returns the stored
		// instance rather than the argument.
		if (anObject != null) {
			int hashcode = anObject.hashCode();
			int index = indexFor(hashcode);
			HashEntry entry = table[index];
			while (entry != null) {
				if (hashcode == entry.hash
				        && (anObject == entry.key || anObject
				                .equals(entry.key))) {
					// We find the object
					return unmaskNull(entry.key);
				}
				// Go ahead in map
				entry = entry.next;
			}
		}
		// Not found!
		return null;
	}

	/**
	 * Place this key-value pair into the HashMap only if the key is not
	 * present yet. Otherwise the current value is returned and kept.
	 */
	public Object putWeak(Object key, Object value) {
		// Returns null when the key was added, and also when it was present and mapped to null.
		if (!containsKey(key))
			return put(key, value);
		return get(key);
	}

	/**
	 * Place this key-value pair into the HashMap. If the key has been added
	 * earlier, the value will be overwritten.
	 * 
	 * WARNING: Map may behave on undefined fashions if keys are mutable, as
	 * the location where an entry is stored depends on the hashcode of the
	 * key.
	 */
	@Override
	public Object put(Object key, Object value) {
		// Deal with null keys (which are allowed in HashMaps)
		key = maskNull(key);

		// Compute the index to store the entry at
		int hashcode = key.hashCode();
		int index = indexFor(hashcode);

		// Now loop through the entries corresponding to this index
		HashEntry entry = table[index];
		while (entry != null) {

			// Do we have the entry we want to add, then replace the value
			if (hashcode == entry.hash
			        && (key == entry.key || key.equals(entry.key))) {
				// Replacing a value changes neither size, hash nor modCount.
				Object t = entry.value;
				entry.value = value;
				return t; // value replaced
			}

			entry = entry.next;
		}

		// Add the key first in the bucket at this index
		table[index] = new HashEntry(key, hashcode, value, table[index]);

		// Update the global hash making it possible to check cheaply whether
		// a map may equal another
		hash ^= hashcode;

		// Increase modCount
		modCount++;

		// Increase the number of elements
		size++;

		// Check if too full
		if (size > threshold) {
			// Example: a default map with threshold 13 grows on its 14th key.
			rehash();
		}

		// "Not found - actually added"
		return null;
	}

	public HashMap(HashMap aMap) {
		// Sized to the source's entry count, so the table length can differ from the source's.
		// Keys and values are shared with the source; only the entries are new.
		this(aMap.size, aMap.loadFactor);
		this.hash = aMap.hash;

		// Copy the entries; the hashcodes are copied too, so they need not be
		// recomputed
		this.size = aMap.size;

		// Now iterate through all of the entries in the map
		final int getTableSize = aMap.table.length;
		final HashEntry[] keyTable = aMap.table;

		for (int i = 0; i < getTableSize; i++) {
			HashEntry oldEntry = keyTable[i];
			while (oldEntry != null) {
				// The slot is recomputed for this map's table length from the cached hash.
				int location = indexFor(oldEntry.hash);

				// Link a copy of the entry directly into the table
				table[location] = new HashEntry(oldEntry.key,
						oldEntry.hash, oldEntry.value, table[location]);

				// Go ahead with iterator
				oldEntry = oldEntry.next;
			}
		}
	}

	@Override
    public Object[] keys() {
		Object[] res = new Object[size];
		keys(res, 0);
		return res;
	}

	/**
	 * Depends on keys only, which matches equals, since equals first requires an equal hash.
	 */
	@Override
    public int hashCode() {
		return hash;
	}

	static HashEntry firstEntryOf(HashMap owner) {
		return owner.firstEntry();
	}

	/**
	 * Construct a HashMap with the mappings of the given map.
	 */
	public HashMap(MapCollection map) {
		this(map.mapIterator());
	}

	static HashEntry nextEntryOf(HashMap owner, HashEntry entry) {
		return owner.nextEntry(entry);
	}

	static int modCountOf(HashMap map) {
		return map.modCount;
	}

	@Override
	public MMapIterator mapIterator() {
		return iterator();
	}

}
