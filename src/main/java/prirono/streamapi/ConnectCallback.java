package prirono.streamapi;

import prirono.ConnectHandle;
import prirono.util.OctoBuffer;

/**
 * Run when the connection of a prepare request is made: the request is sent on it. Sending
 * waits for the socket layer.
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
    }
}
