package prirono;

/**
 * Something that can be stopped: stop ends it with STOP_CALLED, shutdown with a reason. Once it
 * has a final status it is reusable no more; shutdown tasks run when it ends.
 */
public interface Stoppable extends ErrorSource {
    void stop();

    void shutdown(ErrorCode reason);

    boolean isReusable();

    /** Runs the task when this ends; a task queue takes it as one of its tasks. */
    default void addShutdownTask(Runnable task) {
        if (this instanceof TaskQueue) ((TaskQueue) this).offer(task);
    }
}
