package prirono.util;

/**
 * This is a helper class for parsing suffixed numbers such as 27K.
 */
public final class SuffixedNumberParser {
    /**
     * Parses a string into an integer, handling a suffixed number or a
     * hexadecimal.
     * 
     * @param s
     *                 the text to parse
     * @return the parsed value
     * @throws ProtocolException
     *                 if there is a parsing exception
     */
    public static int parseInt(final String s) throws ProtocolException {
	// Octal is off here, so a leading 0 still parses as decimal.
	return new SuffixedNumberParser(s, false).toInt();
    }

    // Calculates an exponent in groups of 3, based on the suffix K, M, G, (T...)
    private static int suffixExponent(final char c) {
	// Index to create 0-8
	int m = "KkMGTPEZY".indexOf(c);

	// An unknown char means no scaling; 'K' and 'k' both mean 1
	if (m < 0) {
	    m = 0;
	} else if (m == 0) {
	    m = 1;
	}
	// From 'M' on, the index is already the number of thousands groups: 'M' gives 2, 'G' gives 3.
	return m;
    }

    /**
     * Parses a string into a long, handling a suffixed numbers and hexadecimals.
     * 
     * @param s
     *                 the text to parse
     * @return the parsed value
     * @throws ProtocolException
     *                 if there is parsing exception
     */
    public static long parseLong(final String s) throws ProtocolException {
	return new SuffixedNumberParser(s, false).toLong(1);
    }

    private final boolean negative;
    private final int radix;
    private final int scale;
    private final int limit;
    private final String digits;

    long toLong(long cosmetic) throws ProtocolException {
	long x = 0;
	// Bound on x before one more digit is taken. Decimal uses 2^64 / 10 rounded up, and at its
	// last step only digits up to 5 fit. Otherwise limit is moved into the high word, e.g. hex
	// 2^28 << 32 = 2^60, so x * 16 + d stays below 2^64.
	final long m = radix == 10 ? 1844674407370955162L : ((long) limit) << 32;
	for (int i = 0; i < digits.length(); i++) {
	    final char c = digits.charAt(i);
	    if (c == '\'') {
		continue;
	    }

	    final int d = Character.digit(c, radix);
	    if (d < 0) {
		throw new ProtocolException("'" + c + "' is not a valid digit");
	    }
	    // Checked before the multiply. An x that has gone negative has already wrapped past the
	    // sign bit.
	    if (x < 0 || x >= m || (radix == 10 && x == m - 1 && d > 5)) {
		throw new ProtocolException("Value is too large for a long");
	    }
	    x = x * radix + d;
	}

	// Binary suffix: r is 10 per step, e.g. "4Ki" gives r = 10 and 4 << 10 = 4096.
	if (scale >= 100) { // 2** specified...
	    final int r = scale - 100;
	    if (r > 63) {
		throw new ProtocolException("Binary suffix too large for a long");
	    }
	    final long y = x << r;
	    // Shifting back must restore x; if it does not, set bits were lost off the top.
	    if (x != (y >>> r)) {
		throw new ProtocolException("Scaled value is too large for a long");
	    }
	    x = y;
	} else if (scale > 0) {
	    for (int i = 0; i < scale; i++) {
		if (x < 0 || x > 1317624576693539401L) {
		    throw new ProtocolException("Scaled value is too large for a long");
		}
		x *= 10;
	    }
	} else if (scale < 0) {
	    // Each fraction digit is undone by dropping a trailing zero from cosmetic if it has one;
	    // only otherwise is x truncated. E.g. cosmetic 100 with scale -1 leaves x whole and
	    // multiplies it by 10 below.
	    for (int i = 0; i > scale; i--) {
		if (cosmetic == 1 || (cosmetic % 10) != 0) {
		    x /= 10;
		} else {
		    cosmetic /= 10;
		}
	    }
	}

	// Zero returns early, which also keeps the division check below from dividing by zero.
	if (x == 0) {
	    return 0;
	}

	if (cosmetic != 1) {
	    final long y = x * cosmetic;
	    if ((y / x) != cosmetic) {
		throw new ProtocolException("Scaled value is too large for a long");
	    }
	    x = y;
	}

	if (negative) {
	    x = -x;
	    // Only a magnitude that had already wrapped negative turns positive when negated.
	    // Long.MIN_VALUE itself stays negative and passes.
	    if (x > 0) {
		throw new ProtocolException("Too negative to fit in a long");
	    }
	} else if (x < 0 && radix == 10) { // decimal values must not wrap into
					    // the sign bit
	    throw new ProtocolException("Too large to fit in a signed long");
	}
	return x;
    }

    int toInt() throws ProtocolException {
	int x = 0;

	for (int i = 0; i < digits.length(); i++) {
	    final char c = digits.charAt(i);
	    if (c == '\'') {
		continue;
	    }

	    final int d = Character.digit(c, radix);
	    if (d < 0) {
		throw new ProtocolException("'" + c + "' is not a valid digit");
	    }
	    // Same idea as in toLong: 2^28 for hex, 2^29 for octal, 2^32 / 10 rounded up for decimal,
	    // so one more digit fits in 32 bits.
	    if (x < 0 || x >= limit || (radix == 10 && x == limit - 1 && d > 5)) {
		throw new ProtocolException("Value is too large for an int");
	    }
	    x = x * radix + d;
	}

	if (scale >= 100) { // 2** specified...
	    final int r = scale - 100;
	    if (r > 31) {
		throw new ProtocolException("Binary suffix too large for an int");
	    }
	    final int y = x << r;
	    if (x != (y >>> r)) {
		throw new ProtocolException("Scaled value is too large for an int");
	    }
	    x = y;
	} else if (scale > 0) {
	    for (int i = 0; i < scale; i++) {
		if (x < 0 || x > 306783378) {
		    throw new ProtocolException("Scaled value is too large for an int");
		}
		x *= 10;
	    }
	} else if (scale < 0) {
	    for (int i = 0; i > scale; i--) {
		x /= 10;
	    }
	}

	if (negative) {
	    x = -x;
	    if (x > 0) {
		throw new ProtocolException("Too negative to fit in an int");
	    }
	} else if (x < 0 && radix == 10) { // decimal values must not wrap into
					    // the sign bit
	    throw new ProtocolException("Too large to fit in a signed int");
	}
	return x;
    }

    /**
     * Accepts an optional '-', then "0x" hex, or decimal with an optional '.', a K/M/G... suffix
     * or a "Ki"-style binary suffix, and apostrophes as digit grouping.
     */
    private SuffixedNumberParser(final String s, final boolean octal) throws ProtocolException {
	if (s == null) {
	    throw new ProtocolException("null string");
	}
	String str = s.trim();
	negative = str.startsWith("-");
	if (negative) {
	    str = str.substring(1).trim();
	}

	// Taken before the '.' is rewritten to an apostrophe, so a plain "1.5" is not treated as
	// grouped.
	final boolean apostrophed = str.indexOf('\'') >= 0;
	int decimalPos = -1;

	int commaEvery;
	if (str.startsWith("0x") || str.startsWith("0X")) {
	    radix = 16;
	    limit = 268435456;
	    str = str.substring(2);
	    scale = 0;
	    commaEvery = 5;
	} else if (octal && str.startsWith("0")) { // leading 0? -- octal
	    radix = 8;
	    limit = 536870912;
	    scale = 0;
	    commaEvery = 100;
	} else { // radix == 10
	    radix = 10;
	    limit = 429496730;

	    final int ndigits = str.length();

	    if (ndigits == 0) {
		throw new ProtocolException("Empty string");
	    }
	    // A single char gets no suffix check, so "K" alone fails later as an invalid digit.
	    if (ndigits == 1 || octal) {
		scale = 0; // don't bother checking further for suffixed
			    // values of size 1
		commaEvery = 4;
	    } else {
		final char end = str.charAt(ndigits - 1);
		if (end == 'i' && ndigits >= 3) {
		    // E.g. "4Ki" gives 100 + 1 * 10 = 110. The length check keeps "Ki" alone out of this
		    // branch.
		    scale = 100 + (suffixExponent(str.charAt(ndigits - 2)) * 10);
		    // With an unknown char before the 'i', scale stays at 100, a shift by 0. The 'i' is
		    // kept and then rejected as a digit.
		    if (scale != 100) { // only strip a known binary suffix
			str = str.substring(0, ndigits - 2).trim();
			commaEvery = 4;
		    } else {
			commaEvery = 4;
		    }
		} else {
		    int n = 3 * suffixExponent(end);
		    if (n != 0) {
			str = str.substring(0, ndigits - 1).trim();
		    }
		    // Each fraction digit lowers the exponent by one. E.g. "1.5K" keeps digits 15 with
		    // scale 3 - 1 = 2, giving 1500.
		    decimalPos = str.indexOf('.');
		    if (decimalPos >= 0) {
			final String fraction = str.substring(decimalPos + 1);
			for (int i = 0; i < fraction.length(); i++) {
			    if (Character.isDigit(fraction.charAt(i))) {
				n--;
			    }
			}
			// The point becomes an apostrophe, which toInt and toLong skip.
			str = str.substring(0, decimalPos) + '\'' + fraction;
		    }
		    scale = n;
		    commaEvery = 4;
		}
	    }
	}
	if (octal || !apostrophed) { // no digit grouping expected
	    commaEvery = 256;
	}

	final int ndigits = str.length();
	if (decimalPos < 0) {
	    decimalPos = ndigits;
	}
	for (int i = 1; i < ndigits; i++) {
	    // A separator must stand exactly where the distance to the decimal point is a multiple of
	    // commaEvery. E.g. "1'000" has decimalPos 5, and index 1 gives 4 % 4 == 0. Hex groups 4
	    // digits, so it uses 5.
	    if ((((decimalPos - i) % commaEvery) == 0) != (str.charAt(i) == '\'')) {
		throw new ProtocolException("Missing or misplaced apostrophe");
	    }
	}
	digits = str;
    }
}
