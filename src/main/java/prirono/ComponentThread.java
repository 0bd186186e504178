package prirono;

/**
 * The working thread of a component. It runs the component's tasks until the component has
 * ended: first the tasks handed over from other threads, then the queued ones in order, then the
 * prioritized and low-priority ones, then each delayed task once its time has come. With nothing
 * to do it waits on the component's lock until woken or until the next delayed task is due. A
 * task that throws is passed to the component's error handler and the loop goes on.
 */
public class ComponentThread extends OctoThread {
    final SyncTSComponent component;

    public ComponentThread(final SyncTSComponent component) {
        super(component.name, new ThreadBody() {
            @Override
            public void execute() {
                runTasks(component);
            }
        });
        this.component = component;
    }

    static void runTasks(SyncTSComponent c) {
        while (!c.isTerminated()) {
            synchronized (c.lock) {
                while (!c.mtTasks.isEmpty()) c.queue.append(c.mtTasks.removeFirst());
            }
            final long now = SyncTSComponent.refreshTimeOf(c);
            Runnable task = null;
            if (!c.queue.isEmpty()) task = (Runnable) c.queue.removeFirst();
            else if (!c.prioritizedTasks.isEmpty()) task = (Runnable) c.prioritizedTasks.removeFirst();
            else if (!c.lowPriorityTasks.isEmpty()) task = (Runnable) c.lowPriorityTasks.removeFirst();
            else task = (Runnable) c.delayedTasks.removeFirstUpTo(Long.valueOf(now));
            if (task != null) {
                run(c, task);
                continue;
            }
            synchronized (c.lock) {
                if (!c.mtTasks.isEmpty() || c.isTerminated()) continue;
                final Long next = (Long) c.delayedTasks.firstValue();
                final long wait = (next == null) ? 1000 : Math.max(1, Math.min(1000, next - now));
                c.workerIdle = true;
                c.lock.waitMillis(wait);
                c.workerIdle = false;
            }
        }
    }

    private static void run(SyncTSComponent c, Runnable task) {
        c.lastTask = task;
        c.taskCounter++;
        try {
            task.run();
        } catch (Throwable t) {
            SyncTSComponent.getListener(c).onError(t);
        }
        c.sliceCounter++;
        c.sliceTotal++;
    }
}
