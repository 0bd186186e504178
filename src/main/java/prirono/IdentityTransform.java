/*
 * A formatter that returns the very builder it was given, unchanged.
 */
package prirono;

import prirono.util.CharArrayBuilder;

public final class IdentityTransform implements TextFormatter {

    @Override
    public CharArrayBuilder format(final CharArrayBuilder s) {
        return s;
    }
}
