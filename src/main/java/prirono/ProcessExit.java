/*
 * Wraps System.exit, so the process ends with the given status.
 */
package prirono;

/**
 * Ends the process.
 */
public final class ProcessExit {
    private ProcessExit() {
    }

    public static void exit(int status) {
        System.exit(status);
    }
}
