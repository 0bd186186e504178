package prirono.util;

import prirono.TaskQueue;

/**
 * Runs commands while a queue is alive, holding the queue's lock.
 */
public class QueuedTask implements Runnable {
    final TaskQueue queue;

    final Runnable commands;

    public QueuedTask(TaskQueue queue, Runnable commands) {
        this.queue = queue;
        this.commands = commands;
    }

    @Override
    public void run() {
        synchronized (queue) {
            if (queue.isAlive()) commands.run();
        }
    }
}
