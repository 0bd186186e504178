/*
 * Run after a wait to reset retry state, log, clear the waiting flag and then relaunch the
 * connection manager, in that order.
 */
package prirono.streamapi;

public class RelaunchTask implements Runnable {

    final ConnectionManager owner;

    @Override
    public void run() {
        
        ConnectionManager.resetRetry(owner);
        ConnectionManager.logger(owner).log("Re-launching after wait.", 15, "scon");
        ConnectionManager.setWaiting(owner, false);

        ConnectionManager.relaunch(owner);
        
    }

    RelaunchTask(ConnectionManager connectionManager) {
        
        this.owner = connectionManager;
        
    }

}
