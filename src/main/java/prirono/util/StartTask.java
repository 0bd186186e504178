/*
 * Defers a call to start on the given target until the task is run.
 */
package prirono.util;

import prirono.Startable;

/**
 * Starts something startable.
 */
public class StartTask implements Runnable {
    final Startable target;

    public StartTask(Startable target) {
        this.target = target;
    }

    @Override
    public void run() {
        target.start();
    }
}
