package prirono;

import java.math.BigInteger;

/**
 * An RSA key: its modulus and exponent.
 */
public interface RsaKey {
    BigInteger modulus();
}
