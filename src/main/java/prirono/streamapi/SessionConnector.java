/*
 * Lets callers ask for a connection to an address and port; connect only queues an
 * ExplicitConnectTask on the owner's scheduler and returns, so the connection is made later.
 */
package prirono.streamapi;

import prirono.osa2.listeners.Connector;

public class SessionConnector implements Connector {

    final ConnectionManager owner;

    @Override
    public void connect(String address, int port) {
        
        owner.scheduler.execute(new ExplicitConnectTask(this, address, port));
        
    }

    SessionConnector(ConnectionManager connectionManager) {
        
        this.owner = connectionManager;
        this.connected = false;
        
    }

    /**
     * Starts false; changed only through setConnected and read through isConnected.
     */
    private boolean connected;

    static boolean isConnected(SessionConnector sessionConnector) {
        
        return sessionConnector.connected;
        
    }

    static ConnectionManager getOwner(SessionConnector sessionConnector) {
        
        return sessionConnector.owner;
        
    }

    static void setConnected(SessionConnector sessionConnector, boolean b) {
        
        sessionConnector.connected = b;
        
    }

}
