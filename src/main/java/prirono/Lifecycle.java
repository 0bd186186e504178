package prirono;

/**
 * A stoppable task whose data may need a filter.
 */
public interface Lifecycle extends Stoppable, TaskQueue {
    boolean needsFilter();
}
