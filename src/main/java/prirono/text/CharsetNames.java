package prirono.text;

import java.nio.charset.Charset;

/**
 * Charset names.
 */
public final class CharsetNames {
    private CharsetNames() {
    }

    /** The canonical name of a charset ("UTF8" gives "UTF-8"); an unknown name is kept. */
    public static String normalize(String name) {
        try {
            return Charset.forName(name).name();
        } catch (IllegalArgumentException e) {
            return name;
        }
    }
}
