/*
 * Holds a String or a Long plus a radix; asString returns the String as is, formats the Long in
 * that radix, and throws RuntimeException for anything else, null included.
 */
package prirono;

public final class RadixValue {
	public String asString() {
		String ret;
		if (value instanceof String)
			ret = (String) value;
		else if (value instanceof Long)
			ret = RadixFormat.format(((Long) value).longValue(), radix);
		else
			throw new RuntimeException();
		return ret;
	}

	public RadixValue(int radix, Object value) {
		this.radix = radix;
		this.value = value;
	}

	public final int radix;
	public Object value; // String xor Long
}
