/*
 * Keeps text in a char array whose first length slots are the content, growing it through reserve
 * before any write that could pass the end. Appends, numeric formatting, in-place line and char
 * rewriting, trimming and insertion all edit chars and length directly. The expanding rewrites
 * (replaceChar, the long-indent path of indentLines) count the final size first, reserve once,
 * then copy from the end backward so no char is overwritten before it moves. Numbers are written
 * in blocks of five digits by appendDigits, which appendInt2 and appendLong share.
 */
package prirono.util;

import java.util.NoSuchElementException;

/**
 * The textbuilder. A string buffer backed by a growable char array.
 * 
 */
public final class CharArrayBuilder extends TextAppender implements Printable {
    // Inserts the contents of the given builder after each occurrence of the char
    public CharArrayBuilder replaceChar(final char find, final CharArrayBuilder insert) {
	final int blen = insert.length();
	if (blen == 0) {
	    return this;
	}

	// Counts occurrences first so the array grows once; with none found nothing moves. Example:
	// "a,b", find ',', insert "XY" gives n=1 and new length 5, and the backward copy yields
	// "a,XYb".
	int n = 0;
	for (int i = 0; i < length;) {
	    if (chars[i++] == find) {
		n++;
	    }
	}
	if (n != 0) {
	    reserve(n * blen);
	    for (int i = length - 1, j = length + n * blen - 1; i >= 0;) {
		final char ch = chars[i--];
		if (ch != find) {
		    chars[j--] = ch;
		} else {
		    j -= blen;
		    for (int k = 0; k < blen; k++) {
			// The insert lands after the found char, which is written just below it next.
			chars[j + k + 1] = insert.chars[k];
		    }
		    chars[j--] = find;
		}
	    }
	    length += n * blen;
	}
	return this;
    }

    public CharArrayBuilder dropLast(final int drop) {
	// A count past the end clears the builder instead of failing.
	if (drop < 0) {
	    throw new IllegalArgumentException();
	}
	if (drop >= length) {
	    length = 0;
	} else {
	    length -= drop;
	}
	return this;
    }

    private char[] chars;
    private int length;

    public CharArrayBuilder appendInt2(final int x) {
	// Eleven slots hold a sign plus ten digits.
	reserve(11);

	int n = x;
	if (n < 0) {
	    if (n == Integer.MIN_VALUE) {
		// This value has no positive int counterpart, so it is written as text.
		return appendString2("-2147483648");
	    }
	    n = -n;
	    chars[length++] = '-';
	}
	if (n == Integer.MAX_VALUE) {
	    return appendString2("2147483647");
	} else if (n < 100000) {
	    appendDigits(false, n);
	} else {
	    // Splits into a high part and a five-digit low part written zero-padded. Example: 100005
	    // gives i=1, written "1", then "00005".
	    final int i = n / 100000;
	    appendDigits(false, i);
	    appendDigits(true, n - i * 100000);
	}
	return this;
    }

    // Replaces each line break with the given text; a text of at most one
    // char is written in place
    public CharArrayBuilder indentLines(final String indentation) {
	// Check newlines - fast-n-easy
	int newlen = 0;
	// Text of at most one char never makes the content longer, so that path compacts in place:
	// each LF or CRLF becomes that char, or vanishes when the text is empty.
	boolean newlines = false;

	// Possible to prefix
	boolean prefix = false;
	final int indentsize = indentation.length();
	char indentchar = ' ';
	if (indentsize <= 1) {
	    prefix = indentsize == 1;
	    if (prefix) {
		indentchar = indentation.charAt(0);
	    }

	    int J = 0;
	    for (int j = 0; j < length; j++) {
		final char k = chars[j];
		if (k == '\r' && j + 1 < length && chars[j + 1] == '\n') {
		    j++;
		} else if (k == '\n') {
		    // no-op
		} else {
		    chars[J++] = k;
		    continue;
		}

		if (prefix) {
		    chars[J++] = indentchar;
		}
	    }
	    length = J;
	    return this;
	}

	// Counts the output size; a CRLF pair counts as one break, like a lone LF.
	for (int i = 0; i < length; i++) {
	    final char c = chars[i];
	    if (c == '\r' && i + 1 < length && chars[i + 1] == '\n') {
		newlen += indentsize;
		newlines = true;
		i++;
	    } else if (c == '\n') {
		newlen += indentsize;
		newlines = true;
	    } else {
		newlen++;
	    }
	}

	if (newlines) {
	    if (length > newlen) {
		throw new RuntimeException("Assertion failed in CharArray");
	    }

	    reserve(newlen - length);
	    // The backward pass lets the content grow inside the same array; a CR just before an LF is
	    // skipped with it.
	    for (int i = length - 1, j = newlen - 1; i >= 0; i--) {
		final char c = chars[i];
		if (c == '\n') {
		    if (i > 0 && chars[i - 1] == '\r') {
			i--;
		    }
		    j -= indentsize;

		    for (int k = 0; k < indentation.length(); k++) {
			chars[j + k + 1] = indentation.charAt(k);
		    }
		} else {
		    chars[j--] = c;
		}
	    }
	    length = newlen;
	}
	return this;
    }

    /**
     * Writes n, below 100000, into a five-slot field ending at length+5; without leadingZeros the
     * field shrinks to the digit count, so 42 takes two slots rather than "00042".
     */
    private void appendDigits(final boolean leadingZeros, final int n) {
	int e = length + 5; // end
	if (!leadingZeros) {
	    if (n < 10000) {
		if (n < 100) {
		    e -= (n < 10 ? 4 : 3);
		} else {
		    e -= (n < 1000 ? 2 : 1);
		}
	    }
	}

	int i = e;
	int k = n;
	while (k >= 10) {
	    // Example: k=47 gives 23*52429>>>18 = 4.
	    final int q = (k >>> 1) * 52429 >>> 18; // k / 10 for k < 100000
	    chars[--i] = (char) (k - q * 10 + '0');
	    k = q;
	}
	chars[--i] = (char) (k + '0');

	while (i > length) {
	    chars[--i] = '0';
	}

	length = e;
    }

    @Override
    public TextAppender appendLong(final long x) {
	// Values within int range take the shorter int path.
	if (x == (int) x) { // only 11 chars, use appendInt2 method
	    return appendInt2((int) x);
	}

	// Twenty slots hold a sign plus nineteen digits.
	reserve(20);

	long n = x;
	if (n < 0) {
	    if (n == Long.MIN_VALUE) {
		return appendString2("-9223372036854775808");
	    }
	    n = -n;
	    chars[length++] = '-';
	}

	if (n == Long.MAX_VALUE) {
	    return appendString("9223372036854775807");
	}

	boolean leadingZeros = false;
	// The part above 10^10 is at most 922337203, written as up to two five-digit blocks; the rest
	// below 10^10 then becomes two zero-padded blocks. Example: 12345678901234 gives "1234",
	// "56789", "01234".
	if (n >= 10000000000L) {
	    final int i = (int) (n / 10000000000L);
	    if (i < 100000) {
		appendDigits(false, i);
	    } else {
		final int j = i / 100000;
		appendDigits(false, j);
		appendDigits(true, i - j * 100000);
	    }
	    n -= i * 10000000000L;
	    leadingZeros = true;
	}
	final int i = (int) (n / 100000L);
	appendDigits(leadingZeros, i);
	appendDigits(true, (int) n - i * 100000);
	return this;
    }

    public CharArrayBuilder(final String s) {
	chars = new char[s != null ? s.length() : 6];
	if (s != null) {
	    appendString(s);
	} else {
	    appendString("(null)");
	}
    }

    // ---- Append methods
    @Override
    public TextAppender appendRange(final String s, final int start, final int end) {
	int realEnd = end;
	// A start past end appends nothing, and an end past the string is cut to its length.
	if (start <= realEnd) {
	    if (s.length() < realEnd) {
		realEnd = s.length();
	    }
	    final int n = realEnd - start;
	    reserve(n);
	    s.getChars(start, realEnd, chars, length);
	    length += n;
	}
	return this;
    }

    @Override
    public String toString() {
	return new String(chars, 0, length);
    }

    @Override
    public TextAppender appendChars(final char[] src, final int srcPos, final int n) {
	if (chars.length < length + n) {
	    reserve(n);
	}
	System.arraycopy(src, srcPos, chars, length, n);
	length += n;
	return this;
    }

    public TextAppender appendBuilder(final CharArrayBuilder other) {
	if (other == null) {
	    return appendString("(null)");
	}
	reserve(other.length());
	System.arraycopy(other.chars, 0, chars, length, other.length());
	length += other.length();
	return this;
    }

    public void setLength(final int newlen) {
	// Shrinking only moves length; growing fills the new slots with char 0.
	if (newlen <= length) {
	    length = newlen;
	} else {
	    reserve(newlen - length);
	    while (length < newlen) {
		chars[length++] = 0;
	    }
	}
    }

    public boolean isEmpty() {
	return length == 0;
    }

    @Override
    public TextAppender appendText(final String s) {
	return appendString2(s);
    }

    public char lastChar() {
	if (length == 0) {
	    throw new NoSuchElementException();
	}
	return chars[length - 1];
    }

    @Override
    public TextAppender appendRepeated(final char c, final int ntimes) {
	reserve(ntimes);
	for (int i = 0; i < ntimes; i++) {
	    chars[length++] = c;
	}
	return this;
    }

    public CharArrayBuilder trim() {
	return trimFrom(0);
    }

    @Override
    protected void reserve(final int freeCapacity) {
	if (chars.length < length + freeCapacity) {
	    final char[] old = chars;
	    // Grows by half or to the needed size plus one, whichever is more; only the first length
	    // chars are kept.
	    chars = new char[Math.max(chars.length * 3 / 2, length + freeCapacity + 1)];
	    System.arraycopy(old, 0, chars, 0, length);
	}
    }

    public int length() {
	return length;
    }

    public CharArrayBuilder trimFrom(final int pos) {
	// Trim end, then beginning:
	while (length > pos && chars[length - 1] <= ' ') {
	    length--;
	}
	if (length > pos) {
	    int start = pos;
	    // This stops because the last char is now not blank.
	    while (chars[start] <= ' ') {
		start++;
	    }
	    if (start > pos) {
		System.arraycopy(chars, start, chars, pos, length - start);
		length -= (start - pos);
	    }
	}
	return this;
    }

    public void clear() {
	setLength(0);
    }

    public CharArrayBuilder insertBuilder(final int pos, final CharArrayBuilder other) {
	final int len = other.length;
	if (len == 0) {
	    return this;
	}

	reserve(len);
	// pos must be within 0..length; the tail moves right by len before the other builder's chars
	// are copied in.
	System.arraycopy(chars, pos, chars, pos + len, length - pos);
	System.arraycopy(other.chars, 0, chars, pos, len);
	length += len;
	return this;
    }

    public CharArrayBuilder appendString2(final String s) {
	final int n = s.length();
	reserve(n);
	s.getChars(0, n, chars, length);
	length += n;
	return this;
    }

    @Override
    public TextAppender appendInt(final int value) {
	return appendInt2(value);
    }

    public CharArrayBuilder appendChar2(final char c) {
	if (chars.length < length + 1) {
	    reserve(1);
	}
	chars[length++] = c;
	return this;
    }

    public CharArrayBuilder appendCodePoint2(final int codepoint) { // Java
									    // calls
									    // this
									    // UTF-16
	int val = codepoint - 0x10000;
	if (val < 0) {
	    appendChar2((char) val);
	} else {
	    // Example: U+1F600 gives val 0xF600, hi 0xD83D, lo 0xDE00.
	    final int hi = 0xD800 + (val >> 10);
	    final int lo = 0xDC00 + (val & 0x3FF);
	    appendChar2((char) hi);
	    appendChar2((char) lo);
	}
	return this;
    }

    @Override
    public TextAppender appendCodePoint(final int codepoint) {
	return appendCodePoint2(codepoint);
    }

    public void setCharAt(final int pos, final char c) {
	// Only the upper bound is checked here; a negative pos fails at the array access.
	if (pos >= length) {
	    throw new IndexOutOfBoundsException();
	}
	chars[pos] = c;
    }

    @Override
    public TextAppender appendTo(final TextAppender target) {
	target.appendChars(chars, 0, length);
	return target;
    }

    public CharArrayBuilder(final int size) {
	chars = new char[size];
	length = 0;
    }

    @Override
    public TextAppender appendChar(final char c) {
	return appendChar2(c);
    }

    public CharArrayBuilder add(final char c) {
        return appendChar2(c);
    }

    public CharArrayBuilder putChar(final char c) {
        return appendChar2(c);
    }

    public CharArrayBuilder addCodePoint(final int codepoint) {
        return appendCodePoint2(codepoint);
    }

    public CharArrayBuilder() {
	this(16);
    }
}
