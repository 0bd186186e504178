/*
 * Pairs a runnable with the component it belongs to: run passes straight to the runnable, and
 * toString joins both as "task in component".
 */
package prirono;

/**
 * Runs a runnable on behalf of a component.
 */
public class InterruptibleRunner extends InterruptibleTask {
    final SyncTSComponent component;

    final Runnable task;

    public InterruptibleRunner(SyncTSComponent component, Runnable task) {
        this.component = component;
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }

    @Override
    public String toString() {
        return task + " in " + component;
    }
}
