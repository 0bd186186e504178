/*
 * Builds display text from arrays of items.
 */
package prirono.util;

/**
 * Text of collections.
 */
public final class Formatting {
    private Formatting() {
    }

    /** The items separated by ", ". */
    public static String formatCollectionComma(Object[] items) {
        final StringBuilder b = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            // The separator goes before each item but the first, so none trails; an empty array
            // gives empty text, and a null item prints as "null".
            if (i != 0) b.append(", ");
            b.append(items[i]);
        }
        return b.toString();
    }
}
