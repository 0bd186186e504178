package prirono.util;

import prirono.Handler3;
import prirono.SyncTSComponent;

/**
 * Runs tasks on a component: execute runs a task there, schedule runs it there as a session of
 * its own whose handle can stop it. Sessions are schedulers for their children.
 */
public class TaskScheduler {
    /** The component the tasks run on; null until it is known. */
    public final SyncTSComponent component;

    /** How many scheduled tasks may run at once. */
    protected final int limit;

    public TaskScheduler(SyncTSComponent component, int limit) {
        this.component = component;
        this.limit = limit;
    }

    public long now() {
        return component.getCurrentTime();
    }

    /** Runs the task on the component. */
    public void execute(Runnable task) {
        component.scheduleThreadSafe(task);
    }

    /** Runs the task on the component; the handle stops it if it has not run yet. */
    public Handler3 schedule(final Runnable task) {
        final class Scheduled extends prirono.Session2 implements Handler3, Runnable {
            Scheduled() {
                super(TaskScheduler.this);
            }

            @Override
            public void run() {
                if (isDone()) return;
                task.run();
                finish(0);
            }

            @Override
            public String toString() {
                return "scheduled " + task;
            }
        }
        final Scheduled handle = new Scheduled();
        handle.start();
        execute(handle);
        return handle;
    }
}
