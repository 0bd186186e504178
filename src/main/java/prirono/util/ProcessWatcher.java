package prirono.util;

import prirono.StatefulTask;
import prirono.SyncTSComponent;

/**
 * Watches a process for a component: when the process exits, the watcher ends (40000 for exit
 * code 0, 40029 otherwise); when the watcher ends first, the process is destroyed. A thread of
 * its own checks the process every interval and gives up after the timeout only if asked to stop.
 */
public class ProcessWatcher extends StatefulTask {
    private final Process process;

    private final long timeout;

    private final int interval;

    public ProcessWatcher(SyncTSComponent component, Process process, long timeout, int interval) {
        super(component);
        this.process = process;
        this.timeout = timeout;
        this.interval = interval;
        final Thread waiter = new Thread(new Runnable() {
            @Override
            public void run() {
                watch();
            }
        }, "process watcher");
        waiter.setDaemon(true);
        waiter.start();
    }

    private void watch() {
        while (process.isAlive() && !isFinished()) {
            try {
                process.waitFor(interval, java.util.concurrent.TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (!process.isAlive()) {
            final int exit = process.exitValue();
            component.scheduleThreadSafe(new Runnable() {
                @Override
                public void run() {
                    shutdownWithCode(exit == 0 ? 40000 : 40029);
                }
            });
        }
    }

    /** Destroys the process, waiting up to the timeout for it to end. */
    @Override
    protected void releaseAll() {
        if (!process.isAlive()) return;
        process.destroy();
        try {
            process.waitFor(timeout, java.util.concurrent.TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // The process is left to end by itself.
        }
    }
}
