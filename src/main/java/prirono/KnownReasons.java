package prirono;

/**
 * Reasons known in advance.
 */
public final class KnownReasons {
    private KnownReasons() {
    }

    public static final Object NO_REASON = StatusValues.NO_REASON;

    private static final TaskDescriptor CLOSED = new TaskDescriptor() {
        @Override
        public int getId() {
            return 40001;
        }

        @Override
        public Object getPayload() {
            return NO_REASON;
        }

        @Override
        public String toString() {
            return "closed";
        }
    };

    /** The known reason for the code (a close without a reason), or null. */
    public static TaskDescriptor forCode(int code) {
        return code == 40001 ? CLOSED : null;
    }
}
