/*
 * Posts its message, with the owner as cause, to the owner's host. If the host is gone, it logs
 * this and runs the message on the owner directly.
 */
package prirono;

public class MainDispatchTask implements Runnable {
    final SyncTSComponent owner;
    private final ErrorCode message;
    MainDispatchTask(final SyncTSComponent owner, final ErrorCode message) {
        this.owner = owner;
        this.message = message;
    }
    @Override
    public void run() {
        if (owner.host == null) {
            Log2.message("Main disapeared from "+owner, 5, "syncts");
            SyncTSComponent.runTask(owner, (TaskDescriptor)message);
            return;
        }
        owner.host.post(message.withCause(owner));
    }
}
