package prirono.util;

import prirono.MessageState;

/**
 * Runs a task unless the state it guards has finished.
 */
public class StateTask implements Runnable {
    final MessageState state;

    final Runnable task;

    public StateTask(MessageState state, Runnable task) {
        this.state = state;
        this.task = task;
    }

    @Override
    public void run() {
        if (!state.isFinished()) task.run();
    }
}
