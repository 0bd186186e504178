package prirono;

/**
 * A task that may be run from another thread to recover a stuck component.
 */
public abstract class InterruptibleTask implements ComponentTask, Runnable {
    @Override
    public abstract void run();
}
