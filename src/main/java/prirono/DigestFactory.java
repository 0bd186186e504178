package prirono;

/**
 * Makes the digest that player validation keys are hashed with (16-byte results).
 */
public final class DigestFactory {
    private DigestFactory() {
    }

    /** Waits for a concrete 16-byte digest; there is none in the library yet. */
    public static ReusableHasher create() {
        throw new UnsupportedOperationException("The 16-byte validation digest is not yet working");
    }
}
