/*
 * Turns each connection reported by the launcher's server into a DalvikClientSession owned by the
 * client, and starts it.
 */
package prirono.platform.android.dalvik;

import prirono.BufferConsumer;
import prirono.Connection;
import prirono.util.OctoBuffer;

public class SocketReadyHandler implements BufferConsumer {
    final ClientLauncher starter;

    @Override
    public void write(OctoBuffer data, Connection socket) {
        // A null connection is only logged, and no session is made.
        if (socket == null) {
            PrironoClientImpl.getLogReceiver(ClientLauncher.getClient(this.starter)).log("OctoClient", "Got null socket");
            return;
        }
        
        // Every session shares the client's component, status service, port callback, event
        // registry and log receiver, so state such as osaPort ends up on the one client.
        DalvikClientSession session = new DalvikClientSession(ClientLauncher.getClient(this.starter).component, socket, PrironoClientImpl.getStatusService(ClientLauncher.getClient(this.starter)), PrironoClientImpl.getPortCallbackHolder(ClientLauncher.getClient(this.starter)), PrironoClientImpl.getEventRegistry(ClientLauncher.getClient(this.starter)), PrironoClientImpl.getLogReceiver(ClientLauncher.getClient(this.starter)));
        PrironoClientImpl.attachSession(ClientLauncher.getClient(this.starter), session);
        session.start();
    }

    SocketReadyHandler(ClientLauncher launcher)
    {
        this.starter = launcher;
    }
}
