/*
 * Keeps the worker threads of one priority. acquireWorker hands out an idle thread or starts a new
 * one. Each worker calls recycle when its task ends and remove when it exits. Every method locks
 * the pool, since workers call back from their own threads.
 */
package prirono;

import prirono.collections.util.CircularList;

/**
 * The worker threads of one priority level: idle workers are reused, and a new one is started
 * when none is idle.
 */
public class PriorityPool implements ThreadPool {
    private final int priority;

    private final CircularList idle = new CircularList();

    private int workers;

    public PriorityPool(int priority) {
        this.priority = priority;
    }

    @Override
    public int getPriority() {
        // Clamps the priority into Thread's range, so 15 becomes 10; setPriority in a new worker
        // would throw on a value outside it.
        return Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
    }

    public synchronized PoolThread acquireWorker() {
        // The idle list is used as a stack, so the most recently recycled worker is reused first.
        if (!idle.isEmpty()) return (PoolThread) idle.removeLast();
        final PoolThread worker = new PoolThread(this);
        workers++;
        worker.start();
        return worker;
    }

    @Override
    public synchronized void recycle(PoolThread worker) {
        idle.append(worker);
    }

    @Override
    public synchronized void remove(PoolThread worker) {
        if (idle.remove(worker) || workers > 0) workers--;
    }

    public synchronized String describe() {
        return "Priority " + priority + ": " + workers + " workers, " + idle.size() + " idle\n";
    }
}
