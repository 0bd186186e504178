/*
 * Runnable that calls signal on its owning worker when run.
 */
package prirono;

public class SignalTask implements Runnable {
    final Worker owner;
    @Override
    public void run() {owner.signal();}
    SignalTask(final Worker owner) {this.owner = owner;}
}
