package prirono;

/**
 * The working thread of a component, on which its tasks run. First it has the component end with
 * its host (the main operation), starts the host and runs the immediate tasks that waited for the
 * thread. Then each pass takes the tasks handed over from other threads, reads the time and runs
 * one task: the prioritized ones by level, then the delayed task whose time has come (so a busy
 * queue does not hold it back), the plain queue, and last the low-priority tasks. With nothing due
 * it waits on the component's lock until the next deadline or until it is woken. A task that
 * throws goes to the component's error handler; the first such error shuts the component down,
 * and one more while it shuts down ends it at once. The thread ends once the component has ended
 * and nothing is due.
 */
public class ComponentThread extends OctoThread {
    final SyncTSComponent component;

    public ComponentThread(final SyncTSComponent component) {
        super(component.name, new ThreadBody() {
            @Override
            public void execute() {
                loop(component);
            }
        });
        this.component = component;
    }

    static void loop(final SyncTSComponent c) {
        if (c.host != null) c.host.add(new MainOperationWatcher(new MainOperation(c)));
        // Starting the component starts its host.
        if (c.host instanceof Startable) ((Startable) c.host).start();
        // The tasks that waited for the thread run now; later ones run as they are scheduled.
        c.immediateTasks.fire();
        Throwable fault = null;
        boolean faultHandled = false;
        while (true) {
            synchronized (c.lock) {
                while (!c.mtTasks.isEmpty()) c.queue.append(c.mtTasks.removeFirst());
            }
            final long now = SyncTSComponent.refreshTimeOf(c);
            SyncTSComponent.setSliceStart(c, now);
            if (c.shutdownStarted && !c.isTerminated()) {
                // A second error while shutting down: the component ends at once.
                SyncTSComponent.runTask(c, ReasonFactory.reasonForCode(40025));
            } else if (fault != null && !faultHandled) {
                faultHandled = true;
                c.shutdown(new ErrorCode(String.valueOf(fault)));
            }
            final Runnable task = nextDue(c, now);
            if (task != null) {
                fault = runTask(c, task, fault);
                continue;
            }
            synchronized (c.lock) {
                if (!c.mtTasks.isEmpty()) continue;
                if (c.isTerminated()) break;
                final Object first = c.delayedTasks.getFirstKey();
                long wait = 0;
                if (first != null) wait = Math.max(1, ((Long) c.delayedTasks.get(first)).longValue() - c.lock.now());
                c.workerIdle = true;
                c.lock.waitMillis(wait);
                c.workerIdle = false;
            }
        }
    }

    /** The next task to run now, taken out of its queue; null when nothing is due. */
    private static Runnable nextDue(final SyncTSComponent c, final long now) {
        if (!c.prioritizedTasks.isEmpty()) return (Runnable) c.prioritizedTasks.removeFirst();
        final Object first = c.delayedTasks.getFirstKey();
        if (first != null) {
            final long deadline = ((Long) c.delayedTasks.get(first)).longValue();
            if (deadline <= now) {
                c.delayedTasks.remove(first);
                c.lastDeadline = deadline;
                return (Runnable) first;
            }
        }
        if (!c.queue.isEmpty()) return (Runnable) c.queue.removeFirst();
        if (!c.lowPriorityTasks.isEmpty()) return (Runnable) c.lowPriorityTasks.removeFirst();
        return null;
    }

    /** Runs the task; answers the error it threw, or the earlier one if it threw none. */
    private static Throwable runTask(final SyncTSComponent c, final Runnable task, final Throwable fault) {
        c.lastTask = task;
        c.taskCounter++;
        try {
            task.run();
            return fault;
        } catch (Throwable t) {
            SyncTSComponent.getListener(c).onError(t);
            return fault == null ? t : fault;
        } finally {
            c.sliceCounter++;
            c.sliceTotal++;
        }
    }
}
