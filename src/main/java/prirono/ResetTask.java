/*
 * Clears the session's resetPending flag, then runs the session's processing.
 */
package prirono;

public class ResetTask implements Runnable {
    final Session owner;
    ResetTask(final Session owner) {this.owner = owner;}
    @Override
    public void run() {
        owner.resetPending = false;
        Session.process(owner);
    }
}
