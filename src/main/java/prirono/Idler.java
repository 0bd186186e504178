package prirono;

/**
 * Wakes a component's idle worker; the caller holds the component's lock.
 */
public interface Idler {
    boolean wake(AbstractCallback lock);
}
