package prirono;

/**
 * A task that a component runs.
 */
public interface ComponentTask {
    void run();
}
