package prirono;

/**
 * Run when a child of a shutdown controller completes: the controller no longer waits for it.
 */
public class ChildCompletion implements Runnable {
    final ShutdownController owner;

    final TaskQueue child;

    public ChildCompletion(ShutdownController owner, TaskQueue child) {
        this.owner = owner;
        this.child = child;
    }

    @Override
    public void run() {
        owner.retract(this);
    }
}
