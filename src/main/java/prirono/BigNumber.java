package prirono;

import java.math.BigInteger;

/**
 * A large number.
 */
public interface BigNumber {
    BigInteger value();
}
