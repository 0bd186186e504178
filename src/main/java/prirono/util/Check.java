package prirono.util;

/**
 * Small number and value helpers.
 */
public final class Check {
    private Check() {
    }

    public static int min(int a, int b, int c) {
        return Math.min(a, Math.min(b, c));
    }

    public static long nextLong() {
        return ByteCodec.RANDOM.nextLong();
    }

    /** a / b rounded up, for positive b. */
    public static int ceilDiv(int a, int b) {
        return (a + b - 1) / b;
    }

    /** The same as ceilDiv. */
    public static int divCeil(int a, int b) {
        return ceilDiv(a, b);
    }

    /** The value, which must be there. */
    public static byte[] verify(byte[] value) {
        if (value == null) throw new IllegalStateException("Missing value");
        return value;
    }
}
