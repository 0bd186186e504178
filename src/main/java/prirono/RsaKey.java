package prirono;

import java.math.BigInteger;

/**
 * An RSA key: its modulus, and the exponent used on the server's side or on the client's.
 */
public interface RsaKey {
    BigInteger modulus();

    BigInteger exponent(boolean server);
}
