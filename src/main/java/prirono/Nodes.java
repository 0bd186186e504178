package prirono;

/**
 * Shared node handles.
 */
public final class Nodes {
    private Nodes() {
    }

    /** The handle of no node. */
    public static final NodeHandle NONE = new NodeHandle() {
        @Override
        public String toString() {
            return "no node";
        }
    };
}
