package prirono.collections.util;

import prirono.util.CharArrayBuilder;

/**
 * An Map that holds a long value.
 * This is used when the values stored in the map are not objects,
 * but elementary types like ints or longs.
 * 
 * <p> This is not a general all purpose Map implementation, but an implementation
 * with limitations according to our needs.
 *
 */
public final class LongValueHashMap {

    /**
     * Sentinel stored in place of a null key, so every stored key can be hashed and compared with
     * equals; it is turned back into null on output.
     */
    private static final Object NULL_KEY = new Object();

    /**
     * After the first resize this also equals the table length.
     */
    private int threshold;
    volatile LongValueEntry table[];

    private final long defaultValue;
    private final float loadFactor;

    volatile int count = 0;
    /**
     * XOR of the hashes of all keys ever added, on top of a fixed starting constant. Values do not
     * contribute, so maps with the same keys but different values share a hashCode.
     */
    volatile int hashState = 1052688;


    /**
     * Create a new map with default initial capacity and load factor.
     * @param defaultValue the value returned if an entry with the key does not exists.
     */
    public LongValueHashMap( long defaultValue ) {
	// With 17 and 0.75, the 13th new key (13 >= 12.75) triggers a resize to 33 slots, and the next
	// resize comes at 25 keys.
	this( defaultValue, 17, 0.75f );
    }

    /**
     * Create a new map with specific capacity and load factor.
     * @param defaultValue Value returned if the mapping does not exist for any key.
     * @param initialCapacity The initial capacity of the HashMap
     * @param loadFactor When size exceeds loadFactor*(current capacity), the hashmap should re-hash to a larger capacity.
     */
    public LongValueHashMap( long defaultValue, int initialCapacity, float loadFactor ) {
	threshold = Math.max( initialCapacity, 1 );
	this.loadFactor = loadFactor;
	this.defaultValue = defaultValue;
	table = new LongValueEntry[ threshold ];
    }


    private Object unmaskNull( Object key ) {
	return key == NULL_KEY ? null : key;
    }


    private Object maskNull( Object key ) {
	return ( key == null ) ? NULL_KEY : key;
    }


    /**
     * Put a entry to the map.
     * @param key The key in the map, might be null.
     * @param value The value that is mapped to the key.
     * @return The previous value of the mapping, or the default value if there was no old mapping.
     */
    public long put( Object key, long value ) {

	// Masking comes before hashCode, so a null key does not throw.
	key = maskNull( key );
	int hash = key.hashCode();
	int index = indexFor( hash );


	for( LongValueEntry e = table[ index ]; e != null; e = e.next )
	{
	    if( hash == e.hash && ( key == e || key.equals( e.key ) ) )
	    {
		// An existing key keeps its entry; count and hashState are unchanged.
		long old = e.value;
		e.value = value;
		return old;
	    }
	}

	// New entries go to the head of their chain.
	table[ index ] = new LongValueEntry( key, hash, value, table[ index ] );

	hashState ^= hash;

	count++;
	// Checked after insertion, so the table grows once count reaches threshold times loadFactor.
	if( count >= threshold * loadFactor )
	{
	    resize();
	}

	// A new key returns defaultValue, which looks the same as a key previously mapped to that
	// value.
	return defaultValue;
    }


    /**
     * Return the value where the key mapped to, or the default value if no mapping existed.
     * @param key The key within the mapping.
     * @return The value that the key mapped to, or the default value if no mapping existed.
     */
    public long get( Object key ) {

	key = maskNull( key );
	int hash = key.hashCode();
	int index = indexFor( hash );

	for( LongValueEntry e = table[ index ]; e != null; e = e.next )
	{
	    if( hash == e.hash && ( key == e || key.equals( e.key ) ) )
	    {
		return e.value;
	    }

	}

	// A missing key and a key mapped to defaultValue both return the same value.
	return defaultValue;
    }


    private int indexFor( int h ) {
        // Java's % keeps the sign of a negative hash, so the result is shifted into range: -5 % 17
        // is -5, which becomes 12. The table length need not be a power of two.
        int i = h % table.length;
        return i < 0 ? i + table.length : i;
    }


    /**
     * Collect the list of keys that exists in the map.
     * @return A new array with all keys.
     */
    public Object[] keys() {
	Object res[] = new Object[ count ];
	copyKeysInto( res, 0 );
	return res;
    }


    /**
     * Create a hash code for this map
     * @return The hashcode of this map.
     */
    @Override
    public int hashCode() {
	return hashState;
    }


    /**
     * Determines if this HashMap is equal to another HashMap.
     * @param o The other HashMap
     * @return true if the other HashMap contains the same key/value mappings, in any order.
     */
    @Override
    public boolean equals( Object o ) {

	if( o == null || !( o instanceof LongValueHashMap ) ) return false; 
	if( this == o ) return true;
	
	LongValueHashMap that = (LongValueHashMap) o;

	// A cheap rejection by key hash state and count before the full walk. defaultValue is not
	// compared.
	if( this.hashState != that.hashState || this.count != that.count )
	{
	    return false;
	}

	for( int index = 0; index < table.length; index++ )
	{

	    LongValueEntry e = table[ index ];

	    for( ; e != null; e = e.next )
	    {

		int hash = e.hash;
		int index2 = that.indexFor( hash );

		LongValueEntry e2;

		for( e2 = that.table[ index2 ]; e2 != null; e2 = e2.next )
		{
		    // Keys are never null here, because null keys are stored as the sentinel.
		    if( hash == e2.hash && ( e.key == e2.key || e.key.equals( e2.key ) ) )

		    {
			if( e.value == e2.value ) break;
			return false;
		    }
		}
		if( e2 == null ) return false;
	    }
	}

	return true;
    }


    /**
     * Copy all keys into the given array from the given offset.
     * @param keys The array to copy all keys into.
     * @param offset The offset into the array where to start copying.
     * @return The number of keys copied.
     */
    public int copyKeysInto( Object[] keys, int offset ) {
	// The array needs room for count keys from offset; keys come out in bucket order.
	int i = table.length;
	for( int ix = 0; ix < i; ix++ )
	{
	    LongValueEntry e = table[ ix ];
	    while( e != null )
	    {
		keys[ offset ] = unmaskNull( e.key );
		e = e.next;
		offset++;
	    }
	}
	return count;
    }


    /**
     * Return the number of element in this map.
     * @return The number of element in this map.
     */
    public int size() {
	return count;
    }


    public void resize() {

	// The new length is 2t - 1, so 17 gives 33 and 33 gives 65.
	threshold = Math.max( 2, threshold * 2 - 1 );

	LongValueEntry oldTable[] = table;
	table = new LongValueEntry[ threshold ];

	for( int ix = 0; ix < oldTable.length; ix++ )
	{

	    LongValueEntry e = oldTable[ ix ];

	    while( e != null )
	    {
		LongValueEntry nextEntry = e.next;
		// table already points at the new array, so entries are indexed by the new length. Each
		// chain comes out reversed.
		int index = indexFor( e.hash );
		e.next = table[ index ];
		table[ index ] = e;
		e = nextEntry;
	    }

	}

    }


    /**
     * Print out the HashMap.
     * @return A String representation of this map.
     */
    @Override
    public String toString() {

	CharArrayBuilder b = new CharArrayBuilder( count * 4 * 2 + 8 );
	int len = table.length;
	// An empty map returns here, before any brace is appended.
	if( count == 0 ) return "{}";

	b.appendChar2( '{' );

	for( int ix = 0; ix < len; ix++ )
	{
	    LongValueEntry e = table[ ix ];
	    while( e != null )
	    {
		if( e.key == NULL_KEY ) b.appendString( "null" );
		else b.appendString( e.key.toString() );
		b.appendChar2( '=' );
		b.appendLong( e.value );
		b.appendChar2( ',' );
		e = e.next;
	    }
	}

	// Replace the trailing comma.
	b.setCharAt( b.length() - 1, '}' );

	return b.toString();
    }

}
