package prirono.util;

/**
 * Reads numbers written in the "0Z" notation. Nothing in the tree defines that notation, so no
 * such number can be read: each is refused as a NumberFormatException.
 */
public final class ZNumberParser {
    private ZNumberParser() {
    }

    public static long parse(String digits) {
        throw new NumberFormatException("The \"0Z\" notation is not defined: " + digits);
    }
}
