/*
 * Built from three BigInteger values; it declares no fields or methods.
 */
package prirono;

import java.math.BigInteger;

public class GroupParams {
    public GroupParams(BigInteger bigInteger, BigInteger bigInteger2, BigInteger bigInteger3) {
    }
}
