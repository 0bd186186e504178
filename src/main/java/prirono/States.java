package prirono;

/**
 * Component states: 10003 created, 10000 running, 10007 stopping, 10001 stopped.
 */
public final class States {
    private States() {
    }

    /** Whether the state is an end state. */
    public static boolean isFinal(int state) {
        return state == 10001;
    }
}
