package prirono;

/**
 * A Startable object may be started.
 */
public interface Startable {
    /**
     * Activates this Startable.
     */
    void start();
}
