package prirono;

/**
 * Makes the digest that application validation is hashed with (20-byte results).
 */
public final class Hashers {
    private Hashers() {
    }

    public static ReusableHasher newHasher() {
        return new Sha1Digest();
    }
}
