package prirono;

/**
 * A pool of worker threads of one priority.
 */
public interface ThreadPool {
    int getPriority();

    /** Takes back a worker that finished its task and waits for another. */
    void recycle(PoolThread worker);

    /** Forgets a worker that ends. */
    void remove(PoolThread worker);
}
