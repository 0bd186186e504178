package prirono.util;

import prirono.TaskQueue;

public class QueuedTask implements Runnable {
    public QueuedTask(TaskQueue a0, Runnable a1) {
    }

    @Override
    public void run() {
    }
}
