/*
 * Bit helpers: finding the highest set bit by halving the search range, and zigzag encoding of
 * signed longs.
 */
package prirono.util;

public final class Bits {
    // Index of the highest set bit, or -1 for 0.
    public static int highestSetBit(int a) {
        if (a == 0) return -1;
        int k = 0;
        // Each step checks if the top 16, 8, 4 or 2 bits are clear, shifts them out and adds the
        // count to k. For a=1, k reaches 30 and the top bit stays 0, giving 30-30=0.
        if ((a & ~0xFFFF) == 0) {
            k = 16;
            a <<= 16;
        }
        if ((a & ~0xFFFFFF) == 0) {
            k |= 8;
            a <<= 8;
        }
        if ((a & 0xF0000000) == 0) {
            k |= 4;
            a <<= 4;
        }
        if ((a & 0xC0000000) == 0) {
            k |= 2;
            a <<= 2;
        }
        return ((a & 0x80000000) == 0) ? 30 - k : 31 - k;
    }

    // Index of the highest set bit, or -1 for 0.
    public static int highestSetBit(long a) {
        if (a == 0) return -1;
        if ((a & ~0xFFFFFFFFL) == 0) {
            return highestSetBit((int) a);
        }
        // The upper half's index is below 32, so OR with 0x20 adds 32.
        return highestSetBit((int) (a >>> 32)) | 0x20;
    }

    public static long zigZag(long a) {
        // Interleaves signs so small magnitudes stay small: 0→0, -1→1, 1→2, -2→3.
        return (a < 0) ? (~((a) << 1)) : ((a) << 1);
    }
}
