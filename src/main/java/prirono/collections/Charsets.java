package prirono.collections;

import prirono.text.CharsetNames;

/**
 * Charset names.
 */
public final class Charsets {
    private Charsets() {
    }

    /** The canonical name of a charset, such as "UTF-8" for "UTF8". */
    public static String canonical(String name) {
        return CharsetNames.normalize(name);
    }
}
