package prirono;

/**
 * Reasons that go with status codes.
 */
public final class StatusValues {
    private StatusValues() {
    }

    /** The reason of a close without a reason (status 40001). */
    public static final Object NO_REASON = "no reason";

    /** The stored reason for the code, or null. */
    public static Object reasonFor(int code) {
        return code == 40001 ? NO_REASON : null;
    }
}
