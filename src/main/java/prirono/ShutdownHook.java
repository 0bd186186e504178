/*
 * A Runnable that does nothing when run and keeps none of its constructor arguments.
 */
package prirono;

public class ShutdownHook implements Runnable {
    public ShutdownHook(ShutdownController shutdownController, boolean flag, TaskQueue taskQueue, int value, String text) {
    }

    @Override
    public void run() {
    }
}
