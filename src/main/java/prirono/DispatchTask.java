/*
 * Runnable that, when run, passes its stored task to the owning component's isQueued method.
 */
package prirono;

public class DispatchTask implements Runnable {
    final SyncTSComponent owner;
    private final Runnable task;
    DispatchTask(final SyncTSComponent owner, final Runnable task) {
        this.owner = owner;
        this.task = task;
    }
    @Override
    public void run() {owner.isQueued(task);}
}
