package prirono;

/**
 * Releases a connect task's place in its limiter.
 */
public class ReleaseRunnable implements Runnable {
    final ConnectTask task;

    public ReleaseRunnable(ConnectTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.release();
    }
}
