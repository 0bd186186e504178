package prirono;

import java.security.SecureRandom;

/**
 * The shared source of random numbers for keys and secrets.
 */
public final class RandomSource {
    private static final RandomSource INSTANCE = new RandomSource();

    private final SecureRandom secure = new SecureRandom();

    private RandomSource() {
    }

    public static RandomSource instance() {
        return INSTANCE;
    }

    public SecureRandom secureRandom() {
        return secure;
    }
}
