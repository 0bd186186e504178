package prirono;

import java.math.BigInteger;
import java.security.SignatureException;

import prirono.util.ByteTarget;

/**
 * RSA with PKCS#1 v1.5 blocks: 0, the block type, padding, 0, the data.
 */
public final class RsaPkcs1 {
    private RsaPkcs1() {
    }

    /** The number raised to the key's exponent (the server's side or the client's) modulo its modulus, as bytes. */
    public static byte[] applyKey(BigInteger number, RsaKey key, boolean server) {
        return number.modPow(key.exponent(server), key.modulus()).toByteArray();
    }

    /**
     * A block of the length holding the data: type 1 pads with 0xff, type 2 with random nonzero
     * bytes. Null when the data does not fit.
     */
    public static byte[] encodeBlock(int type, byte[] data, int length) {
        if (data.length > length - 11) return null;
        final byte[] block = new byte[length];
        block[0] = 0;
        block[1] = (byte) type;
        final int padEnd = length - data.length - 1;
        for (int i = 2; i < padEnd; i++) {
            byte b = (byte) 0xff;
            if (type == 2) {
                do {
                    b = (byte) RandomSource.instance().secureRandom().nextInt(256);
                } while (b == 0);
            }
            block[i] = b;
        }
        block[padEnd] = 0;
        System.arraycopy(data, 0, block, padEnd + 1, data.length);
        return block;
    }

    /** The data of a block (whose leading zero may be missing). */
    public static byte[] unpad(byte[] block) throws SignatureException {
        int i = (block.length > 0 && block[0] == 0) ? 1 : 0;
        if (i >= block.length || (block[i] != 1 && block[i] != 2)) throw new SignatureException("Bad block type");
        final byte type = block[i];
        i++;
        final int padStart = i;
        while (i < block.length && block[i] != 0) {
            if (type == 1 && block[i] != (byte) 0xff) throw new SignatureException("Bad padding");
            i++;
        }
        if (i >= block.length) throw new SignatureException("No end of padding");
        if (type == 1 && i - padStart < 8) throw new SignatureException("Short padding");
        final byte[] data = new byte[block.length - i - 1];
        System.arraycopy(block, i + 1, data, 0, data.length);
        return data;
    }

    /** Writes the number's bytes to the target as exactly length bytes, zeros in front. */
    public static void copyBlock(byte[] number, ByteTarget target, int length) {
        final byte[] out = new byte[length];
        final int n = Math.min(number.length, length);
        System.arraycopy(number, number.length - n, out, length - n, n);
        target.accept(out);
    }
}
