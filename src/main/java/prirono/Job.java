package prirono;

/**
 * A piece of work that a task runs.
 */
public interface Job {
    void perform();
}
