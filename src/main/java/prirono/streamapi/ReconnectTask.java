/*
 * Run after a wait to connect again to the same address and port: it resets retry state, logs,
 * clears the waiting flag, then connects.
 */
package prirono.streamapi;

public class ReconnectTask implements Runnable {

    final ConnectionManager owner;

    @Override
    public void run() {
        
        ConnectionManager.resetRetry(owner);
        ConnectionManager.logger(owner).log("Re-connecting to the same addrees and port after wait.", 15, "scon");
        ConnectionManager.setWaiting(owner, false);

        ConnectionManager.connectTo(owner, address, port);
        
    }

    ReconnectTask(ConnectionManager connectionManager, String address, int port) {
        
        this.owner = connectionManager;
        this.address = address;
        this.port = port;
        
    }

    private final String address;
    
    private final int port;

}
