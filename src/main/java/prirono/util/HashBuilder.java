package prirono.util;

/**
 * Builds a hash code from ints, one at a time.
 */
public class HashBuilder {
    private int hash = 17;

    public void mix(int value) {
        hash = hash * 31 + value;
    }

    public int finish() {
        return hash ^ (hash >>> 16);
    }
}
