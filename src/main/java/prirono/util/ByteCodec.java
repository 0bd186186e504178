package prirono.util;

import java.util.Random;

/**
 * Reads numbers from byte arrays (big-endian), hashes byte ranges and holds the shared random source.
 */
public final class ByteCodec {
    public static final Random RANDOM = new Random();

    /** The same source as RANDOM. */
    public static final Random random = RANDOM;

    private ByteCodec() {
    }

    public static int getInt(byte[] data, int offset) {
        return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16)
            | ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
    }

    public static long getLong(byte[] data, int offset) {
        return ((long) getInt(data, offset) << 32) | (getInt(data, offset + 4) & 0xffffffffL);
    }

    /**
     * Hashes length bytes from offset, starting from seed; hashing a range in two pieces with the
     * first result as the second seed gives the same value as hashing it whole.
     */
    public static int hash(byte[] data, int offset, int length, int seed) {
        int h = seed;
        for (int i = offset; i < offset + length; i++) h = 31 * h + data[i];
        return h;
    }

    public static int hashBytes(byte[] data, int offset, int length) {
        return hash(data, offset, length, 4242);
    }

    /** Whether the bytes are the characters of text (each byte one char). */
    public static boolean matches(byte[] bytes, String text) {
        if (bytes == null || text == null || bytes.length != text.length()) return false;
        for (int i = 0; i < bytes.length; i++) {
            if ((bytes[i] & 0xff) != text.charAt(i)) return false;
        }
        return true;
    }

    public static String valueOf(long value) {
        return Long.toString(value);
    }
}
