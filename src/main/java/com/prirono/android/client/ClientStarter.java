/*
 * Starts the native client through PrironoClientCreator when the system calls launch, and stops it
 * through stop. The callback given to the creator reads the client's port, tells the optional port
 * listener, then connects the connector to the same host and port. launch and stop are
 * synchronized on this object, so one cannot run while the other is running.
 */
package com.prirono.android.client;

import prirono.osa2.listeners.Connector;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.platform.android.OctoLogMessageReceiver;
import prirono.platform.android.dalvik.NetworkStatusService;
import prirono.platform.android.dalvik.PrironoClientCreator;
import prirono.platform.android.dalvik.PrironoClientIntf;

/**
 * The system's launcher: it starts the native client from the install folder and, once the
 * client tells its port, reports it to the port listener and hands it to the connector.
 */
final class ClientStarter implements PrironoLauncher {
    /**
     * The same host is given to both the port listener and the connector.
     */
    static final String HOST = "127.0.0.1";

    private final String installDir;

    private final NetworkStatusService statusService;

    private final OctoLogMessageReceiver logReceiver;

    private final PrironoPortListener portListener;

    private PrironoClientIntf client;

    ClientStarter(String installDir, NetworkStatusService statusService, OctoLogMessageReceiver logReceiver, PrironoPortListener portListener) {
        this.installDir = installDir;
        this.statusService = statusService;
        this.logReceiver = logReceiver;
        this.portListener = portListener;
    }

    public synchronized void launch(final Connector connector) {
        // A one-slot array lets the anonymous callback reach the client that get returns; the slot
        // is filled right after get returns.
        final PrironoClientIntf[] started = new PrironoClientIntf[1];
        client = PrironoClientCreator.get(installDir, new Runnable() {
            @Override
            public void run() {
                int port = started[0].getOsaPort();
                // The port listener is optional, but the connector is told either way.
                if (portListener != null)
                    portListener.onPortBound(HOST, port);
                connector.connect(HOST, port);
            }
        }, statusService, logReceiver);
        started[0] = client;
    }

    /**
     * Signals the client with the cause and drops the reference, so a second stop, or a stop
     * before any launch, does nothing.
     */
    synchronized void stop(String cause) {
        if (client != null)
            client.signalAndStopMT(cause);
        client = null;
    }
}
