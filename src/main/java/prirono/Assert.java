package prirono;

/**
 * Internal consistency checks. A failed hard check (check, checkAt, require, verify, isTrue)
 * throws IllegalStateException with the given text; a failed soft one (checkSoft, expect)
 * only logs it.
 */
public final class Assert {
    private Assert() {
    }

    public static void check(boolean condition, String message) {
        if (!condition) fail(message);
    }

    public static void checkAt(boolean condition, String where) {
        if (!condition) fail(where);
    }

    public static void require(boolean condition, String message) {
        if (!condition) fail(message);
    }

    public static void verify(boolean condition, String message) {
        if (!condition) fail(message);
    }

    public static void isTrue(boolean condition, String message) {
        if (!condition) fail(message);
    }

    public static void checkSoft(boolean condition, String message) {
        if (!condition) Log2.log("Assertion failed: " + message, 3, "assert");
    }

    public static void expect(boolean condition, String message) {
        if (!condition) Log2.log("Expectation failed: " + message, 3, "assert");
    }

    public static void notNull(Object value) {
        if (value == null) throw new NullPointerException();
    }

    private static void fail(String message) {
        Log2.log("Assertion failed: " + message, 1, "assert");
        throw new IllegalStateException(message);
    }
}
