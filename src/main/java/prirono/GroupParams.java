package prirono;

import java.math.BigInteger;

public class GroupParams {
    public GroupParams(BigInteger a0, BigInteger a1, BigInteger a2) {
    }
}
