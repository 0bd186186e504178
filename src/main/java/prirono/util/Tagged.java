package prirono.util;

/**
 * Something that owns a child process and completes its shutdown once the child is gone (or did
 * not go within the kill timeout).
 */
public interface Tagged {
    void completeShutdown();

    Process child();

    /** Milliseconds to wait for the child to die after it was killed. */
    long killTimeout();

    static Process getChild(Tagged tagged) {
        return tagged.child();
    }

    static long getKillTimeout(Tagged tagged) {
        return tagged.killTimeout();
    }
}
