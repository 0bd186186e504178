package prirono.util;

/**
 * Reads numbers written in the "0Z" notation. The notation waits for the text issue.
 */
public final class ZNumberParser {
    private ZNumberParser() {
    }

    public static long parse(String digits) {
        throw new NumberFormatException("Z numbers are not yet readable: " + digits);
    }
}
