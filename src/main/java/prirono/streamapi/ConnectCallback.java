package prirono.streamapi;

import prirono.ConnectHandle;
import prirono.Connection;
import prirono.util.OctoBuffer;

/**
 * Run when the connection of a prepare request is made: the request is sent on it, and the
 * connection closed. A connection that could not be made is logged.
 */
public class ConnectCallback implements Runnable {
    final SystemCore system;

    final ConnectHandle handle;

    final OctoBuffer request;

    public ConnectCallback(SystemCore system, ConnectHandle handle, OctoBuffer request) {
        this.system = system;
        this.handle = handle;
        this.request = request;
    }

    @Override
    public void run() {
        final Connection connection = handle.getConnection();
        if (connection == null) {
            system.log("Prepare socket could not connect", 15, "josa2");
            return;
        }
        connection.write(request);
        connection.close();
    }
}
