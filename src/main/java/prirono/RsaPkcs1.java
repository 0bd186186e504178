package prirono;

import java.math.BigInteger;

public class RsaPkcs1 {
    public static Object applyKey(BigInteger a0, RsaKey a1, boolean a2) {
        return null;
    }

    public static Object unpad(byte[] a0) {
        return null;
    }
}
