/*
 * Carries an owner and a problem listener from construction until the task is run.
 */
package prirono.streamapi;

import prirono.osa2.listeners.ProblemListener;

/**
 * Sets the problem listener of a stream object's engine.
 */
public class SetEngineProblemListenerTask implements Runnable {
    final StreamSuperClass owner;

    final ProblemListener listener;

    public SetEngineProblemListenerTask(StreamSuperClass owner, ProblemListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The engine is looked up only here, so the listener goes to the owner's engine as it is
        // at run time.
        owner.getEngine().problemListener = listener;
    }
}
