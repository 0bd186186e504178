package prirono;

/**
 * Shuts the children of a task down.
 */
public final class ChildShutdowns {
    private ChildShutdowns() {
    }

    /** Shuts down every child that is still alive. */
    public static void closeAll(Transferable[] children) {
        for (Transferable child : children) {
            if (child != null && child.isAlive()) child.shutdown(ErrorCode.STOP_CALLED);
        }
    }
}
