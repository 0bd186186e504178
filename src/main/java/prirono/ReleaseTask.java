/*
 * Runnable built from a ConnectTask; it keeps no state, and running it has no effect.
 */
package prirono;

public class ReleaseTask implements Runnable {
    public ReleaseTask(ConnectTask connectTask) {
    }

    @Override
    public void run() {
    }
}
