package prirono;

/**
 * Makes the digest that player validation keys are hashed with (16-byte results).
 */
public final class DigestFactory {
    private DigestFactory() {
    }

    /** An MD5 digest. */
    public static ReusableHasher create() {
        return new Md5Digest();
    }
}
