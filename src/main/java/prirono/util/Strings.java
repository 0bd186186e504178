/*
 * Static text helpers built on CharArrayBuilder. They cover brace-wrapped formatting of
 * collections, arrays, maps and hex bytes, digit grouping for numbers, quoting with escapes,
 * splitting, joining, substring replacement and a guess of a byte range's charset. The array,
 * collection and hex formatters return (null) for a null input instead of throwing. Number
 * formatting funnels through groupDigits, and the plain variants use an apostrophe as the
 * separator.
 */
package prirono.util;

import prirono.collections.Charsets;
import prirono.collections.util.CircularList;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.MapCollection;

/**
 * Utilities for Strings, text, characters, codes and numbers.
 */
public final class Strings extends TextBase {

  public static final String UTF8 = Charsets.canonical("UTF8");

  // -------------------------------------------------------------------

  /** Format a collection of values. */
  public static String formatCollection(CircularList c, char separator) {
    if (c != null) {
      final CharArrayBuilder a = new CharArrayBuilder();
      a.add('{');
      for (int i = 0; i < c.size(); i++) {
        if (i != 0) a.add(separator);
        a.appendObject(c.get(i));
      }
      a.add('}');
      return a.toString();
    } else return "(null)";
  }

  public static String formatCollectionComma(CircularList c) {
    return formatCollection(c, ',');
  }

  public static String capitalize(String s) {
    // An empty string is returned unchanged; otherwise the first char is uppercased and the rest
    // is passed to lowerCase.
    return s.length() == 0 ? s : Character.toUpperCase(s.charAt(0)) + lowerCase(s.substring(1));
  }

  /**
   * Indices wrap to 0 past the array end. b counts continuation bytes still owed: 192–223 owe one,
   * 224–239 two and 240–244 three, while 128–191 pay one. Any misplaced byte, or one of 245 or
   * more, stops the scan. For example, 0xC3 0xA9 completes as UTF8, but 0xC3 alone leaves b at 1.
   */
  public static String detectCharset(byte[] a, int offset, int length) {

    // Check UTF-8
    int b = 0;
    int pos = offset;
    int e = 0;
    for (; e < length; e++) {
      if (pos >= a.length) pos = 0;
      int c = a[pos] & 255;
      if (c < 128) { // 0 - 127
        if (b != 0) break;
      }
      else if (c < 192) { // 128 - 191
        if (b == 0) break;
        b--;
      }
      else if (c < 224) { // 192 - 223
        if (b != 0) break;
        b = 1;
      }
      else if (c < 240) { // 224 - 239
        if (b != 0) break;
        b = 2;
      }
      else if (c < 245) { // 240 - 244
        if (b != 0) break;
        b = 3;
      }
      else break;
      pos++;
    }

    // 8859_1? Cp1252?
    if (e == length && b == 0) return "UTF8";

    // Base on content?
    boolean cp1252 = false;
    for (pos = 0; pos < length; pos++) {
      if (offset >= a.length) offset = 0;
      // The comparison is signed, and (byte) 160 is -96, so only bytes 128–159 count. One such
      // byte selects Cp1252; otherwise the result is 8859_1.
      if (a[offset++] < (byte) 160) {
        cp1252 = true;
        break;
      }
    }
    return cp1252 ? "Cp1252" : "8859_1";
  }

  /** Format a byte range as hex values. */
  public static String hexArray(byte[] a, int offset, int length) {
    if (a != null) {
      final CharArrayBuilder b = new CharArrayBuilder(length * 3 + 2);
      final int e = offset + length;
      b.add('{');
      for (int i = offset; i < e; i++) {
        if (i != offset) b.add(',');
        // Hex is lowercase and unpadded: bytes 0x0a and 0xff format as {a,ff}.
        b.appendString(Integer.toHexString(a[i] & 0xff));
      }
      b.add('}');
      return b.toString();
    }
    else return "(null)";
  }

  public static String quote(String s) {
    return quoteWith('"', s, true);
  }

  public static String formatMap(MapCollection m, boolean newLines) {
    return formatMapWith(m, newLines ? "\n" : ", ");
  }

  public static String formatMapWith(MapCollection m, String sep) {
    final IMapIterator i = m.mapIterator();
    final CharArrayBuilder a = new CharArrayBuilder();
    i.hasNext();
    while (i.hasNext()) {
      Object key = i.nextKey();
      Object val = i.currentValue();
      // This is checked before appending, so the separator falls only between entries.
      boolean more = i.hasNext();
      a.appendObject(key);
      a.appendChar('=');
      a.appendObject(val);
      if (more) a.appendString(sep);
    }
    return a.toString();
  }

  public static String formatLong(long i, char groupSeparator) {
    final String s = Long.toString(i);
    // Grouping starts at four digits; 999 stays plain.
    return i <= -1000 || i >= 1000 ? groupDigits(s, groupSeparator) : s;
  }

  static String groupDigits(String s, char separator) {
    int i, e;
    int pos = 0;
    final CharArrayBuilder a = new CharArrayBuilder((s.length() * 4 / 3) + 1);
    if (s.startsWith("-")) {
      a.add('-');
      s = s.substring(1);
    }
    final int len = s.length();
    if (len > 3) {
      // The first group holds 1–3 digits so the rest are full threes. A length of 7 gives 1, then
      // 234 and 567, so -1234567 becomes -1'234'567 with an apostrophe.
      i = ((len - 1) % 3) + 1;
      while (i <= len) {
        if (pos != 0) a.add(separator);
        e = i;
        a.appendRange(s, pos, e);
        pos = e;
        i += 3;
      }
      return a.toString();
    }
    return a.appendString(s).toString();
  }

  /** Tokenize list of text items. */
  public static String[] splitString(String t, char separ, boolean keepEmptyItems) {
    int i;
    int s;
    int items = 0;
    final int len = t.length();
    s = 0;
    while (s <= len) {
      i = t.indexOf(separ, s);
      if (i < 0) i = len;
      if (keepEmptyItems || i > s) items++;
      s = i + 1;
    }
    final String[] array = new String[items];
    items = 0;
    s = 0;
    while (s <= len) {
      i = t.indexOf(separ, s);
      if (i < 0) i = len;
      if (keepEmptyItems || i > s) array[items++] = t.substring(s, i);
      s = i + 1;
    }
    return array;
  }

  public static String toHumanSize(long bytes) {
    int grouping = 0;
    // Divides by 1000 only while the magnitude stays at least 10000 and the division is exact, so
    // no precision is lost. 5000000 becomes 5000 with k, shown as 5'000 k, while 12345 stays
    // 12'345. The leading dot in the suffix string is never used, because grouping is then zero.
    while ((bytes >= 10000 || bytes <= -10000) && bytes % 1000 == 0) {
      bytes = bytes / 1000;
      grouping++;
    }
    final String value = formatLongPlain(bytes);
    return grouping > 0 ? value + " " + ".kMGTPEZY".charAt(grouping) : value;
  }
  
  public static String formatArray(Object[] t, int start, int items, char separ) {
    if (t != null) {
      final CharArrayBuilder a = new CharArrayBuilder();
      final int e = start + items;
      a.add('{');
      for (int i = start; i < e; i++) {
        if (i != start) a.add(separ);
        a.appendObject(t[i]);
      }
      a.add('}');
      return a.toString();
    }
    else return "(null)";
  }

  public static String joinStrings(String[] s, char token) {
    if (s.length == 0) return "";
    if (s.length == 1) return s[0];
    // The exact length is every string length plus one separator between each pair, so a single
    // array fill builds the result.
    int len = s.length - 1;
    for (int i = 0; i < s.length; i++) len += s[i].length();
    final char[] a = new char[len];
    int pos = 0;
    for (int i = 0; i < s.length; i++) {
      if (i != 0) {
        a[pos] = token;
        pos++;
      }
      final int j = s[i].length();
      s[i].getChars(0, j, a, pos);
      pos += j;
    }
    return new String(a);
  }

  /**
   * Replace all occurrences of a substring with another.
   * @param s         Processed string.
   * @param txtFind   Reference item. Requires string-equals.
   * @param txtSubst  New item.
   * @return          Copy of the source string, but with specified items replaced by new items.
   */
  public static String replaceAll(String s, String txtFind, String txtSubst) {
    int q = 0;
    int pos = 0;
    if (s != null) {
      final CharArrayBuilder b = new CharArrayBuilder(s.length());
      final int findLen = txtFind.length();
      do {
        q = s.indexOf(txtFind, pos);
        if (q == -1) {
          // pos stays 0 only when nothing matched, so the original string is returned as is.
          if (pos != 0) {
            b.appendRange(s, pos, s.length());
            s = b.toString();
          }
          break;
        }
        b.appendRange(s, pos, q);
        b.appendString(txtSubst);
        pos = q + findLen;
      } while (true);
    }
    else s = null;
    return s;
  }

  public static String formatInt(int i, char groupSeparator) {
    String s = Integer.toString(i);
    return i <= -1000 || i >= 1000 ? groupDigits(s, groupSeparator) : s;
  }

  public static String formatObjects(Object[] objects) {
    if (objects != null) return formatObjectRange(objects, 0, objects.length);
    else return "(null)";
  }

  public static String formatObjectRange(Object[] objects, int start, int items) {
    return formatArray(objects, start, items, ',');
  }

  // -------------------------------------------------------------------

  private static String quoteWith(char qo, String s, boolean escapeUnicode) {
    // Tab, newline, carriage return, the quote char and backslash get backslash escapes.
    // Non-printable chars, and with escapeUnicode every char from 0x7F up, become a Unicode escape
    // with four hex digits. Without escapeUnicode, a high surrogate whose full code point is
    // printable is copied whole and its low surrogate skipped.
    final CharArrayBuilder b = new CharArrayBuilder();
    b.add(qo);
    for (int i = 0; i < s.length(); i++) {
      final char c = s.charAt(i);
      if (c == '\t') b.appendString("\\t");
      else if (c == '\n') b.appendString("\\n");
      else if (c == '\r') b.appendString("\\r");
      else if (c == qo || c == '\\')  b.add('\\').add(c);
      else if ((escapeUnicode && c >= 0x7F) || !isPrintable(c)) {
        if (!escapeUnicode && Character.isHighSurrogate(c)) {
          final int c1 = s.codePointAt(i);
          if (isPrintable(c1)) {
            b.addCodePoint(c1);
            i++;
            continue;
          }
        }
        b.appendString("\\u");
        int c1 = (int) c;
        // Emits four lowercase hex digits, high nibble first: 0xE9 gives 00e9.
        for (int j = 12; j >= 0; j -= 4) b.add(Character.forDigit((c1 >> j) & 0xf, 16));
      }
      else b.add(c);
    }
    b.add(qo);
    return b.toString();
  }

  public static boolean isPrintable(int type) {
    // Up to 0xA0, only 0x20–0x7E count as printable. Above that, the character type becomes a
    // single bit tested against the mask, and non-spacing marks are accepted only below 0xF000.
    if (type <= 0xa0) {
      return (type >= 0x20 && type < 0x7f);
    }
    else if ((type | 0xf) == 0xffff) {
      // U+FFF0 to U+FFFF
      return false;
    }
    else {
      final int flag = 1 << Character.getType(type);
      if (flag == (1 << Character.NON_SPACING_MARK))
        return type < 0xf000;
      return ((flag & 0xdf001) == 0);
    }
  }

  public static String formatLongPlain(long i) {
    return formatLong(i, '\'');
  }

  public static String quoteChar(char c) {
    return quoteWith('\'', String.valueOf(c), true);
  }
  
  public static String quoteInt(int i) {
    return formatInt(i, '\'');
  }
  
  public static boolean isAscii(String s) {
    // True for the empty string; any char above 127 makes it false.
    for (int i = 0; i < s.length(); i++) if (s.charAt(i) > 127) return false;
    return true;
  }

  public static String firstLine(String s) {
    if (s == null) return null;
    int w = s.indexOf('\n');
    return w < 0 ? s : s.substring(0, w);
  }

}//CLASS
