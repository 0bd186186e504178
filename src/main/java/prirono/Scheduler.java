package prirono;

/**
 * A scheduler of a component.
 */
public interface Scheduler {
}
