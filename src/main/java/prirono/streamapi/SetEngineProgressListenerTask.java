/*
 * Carries an owner and a progress listener from construction until the task is run.
 */
package prirono.streamapi;

import prirono.osa2.listeners.ProgressListener;

/**
 * Sets the progress listener of a stream object's engine.
 */
public class SetEngineProgressListenerTask implements Runnable {
    final StreamSuperClass owner;

    final ProgressListener listener;

    public SetEngineProgressListenerTask(StreamSuperClass owner, ProgressListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The engine is fetched only now, so the listener reaches the owner's engine as it is when
        // the task runs.
        owner.getEngine().progressListener = listener;
    }
}
