/*
 * Connects the connector's ConnectionManager to a fixed host and port while the connector is not
 * yet flagged connected. It sets the flag and disables the manager before connecting, so later
 * runs do nothing.
 */
package prirono.streamapi;

public class ExplicitConnectTask implements Runnable {
    final SessionConnector owner;

    private final String host;
    private final int port;

    ExplicitConnectTask(SessionConnector owner, String host, int port) {
        this.owner = owner;

        this.host = host;
        this.port = port;
    }

    @Override
    public void run() {
        if (!SessionConnector.isConnected(owner)) {
            SessionConnector.setConnected(owner, true);
            ConnectionManager.setEnabled(SessionConnector.getOwner(owner), false);
            ConnectionManager.connect(SessionConnector.getOwner(owner), host, port);
        }
    }
}
