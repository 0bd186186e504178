package prirono;

/**
 * Runs start-up tasks one after another on a background thread of their own.
 */
public final class StartupQueue {
    public static final StartupQueue INSTANCE = new StartupQueue();

    private final java.util.concurrent.ExecutorService runner = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
        final Thread t = new Thread(r, "startup");
        t.setDaemon(true);
        return t;
    });

    private StartupQueue() {
    }

    public void submit(Runnable task) {
        runner.execute(task);
    }
}
