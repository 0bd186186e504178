package prirono;

/**
 * Numbers written in a radix.
 */
public final class RadixFormat {
    private RadixFormat() {
    }

    public static String format(long value, int radix) {
        return Long.toString(value, radix);
    }
}
