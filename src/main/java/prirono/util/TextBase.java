package prirono.util;

import java.util.Locale;

/**
 * Text helpers shared by Strings.
 */
public abstract class TextBase {
    /** The text of one Unicode code point (one or two chars). */
    public static String fromCodePoint(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    public static String lowerCase(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    /** The canonical form of a name that compares without case, such as a URL scheme. */
    public static String normalize(String name) {
        return lowerCase(name);
    }
}
