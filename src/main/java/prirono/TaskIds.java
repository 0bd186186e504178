package prirono;

/**
 * Descriptors of component tasks.
 */
public final class TaskIds {
    private TaskIds() {
    }

    /** A tick of a repeating task; its id is not a status code, so it ends nothing. */
    public static final TaskDescriptor TICK = new TaskDescriptor() {
        @Override
        public int getId() {
            return 10002;
        }

        @Override
        public Object getPayload() {
            return null;
        }

        @Override
        public String toString() {
            return "tick";
        }
    };
}
