package prirono;

/**
 * MD5 message digest (RFC 1321) over the little-endian words Md5Hasher packs.
 */
public final class Md5Digest extends Md5Hasher {
    /** The shift of each of the 64 steps. */
    private static final int[] SHIFTS = {
        7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22,
        5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20,
        4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23,
        6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21};

    /** The additive constant of each step: the integer part of |sin(i + 1)| times 2^32. */
    private static final int[] CONSTANTS = new int[64];

    static {
        for (int i = 0; i < 64; i++) {
            CONSTANTS[i] = (int) (long) Math.floor(Math.abs(Math.sin(i + 1)) * 4294967296.0);
        }
    }

    @Override
    public void initState() {
        resetCounters();
        stateA = 0x67452301;
        stateB = 0xefcdab89;
        stateC = 0x98badcfe;
        stateD = 0x10325476;
    }

    /** Processes the 16 buffered words as one MD5 block. */
    @Override
    final void processBlock() {
        int a = stateA;
        int b = stateB;
        int c = stateC;
        int d = stateD;
        for (int i = 0; i < 64; i++) {
            final int f;
            final int word;
            if (i < 16) {
                f = (b & c) | (~b & d);
                word = i;
            } else if (i < 32) {
                f = (d & b) | (~d & c);
                word = (5 * i + 1) & 15;
            } else if (i < 48) {
                f = b ^ c ^ d;
                word = (3 * i + 5) & 15;
            } else {
                f = c ^ (b | ~d);
                word = (7 * i) & 15;
            }
            final int next = d;
            d = c;
            c = b;
            b = b + Integer.rotateLeft(a + f + CONSTANTS[i] + words[word], SHIFTS[i]);
            a = next;
        }
        stateA += a;
        stateB += b;
        stateC += c;
        stateD += d;
    }
}
