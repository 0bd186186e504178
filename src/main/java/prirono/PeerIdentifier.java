package prirono;

import prirono.util.xml.XmlNode;

/**
 * Identifies a peer by its configuration and an index: index 0 resolves endpoints, higher
 * indexes are gateways. As the connection factory of a node it opens channels and connects
 * through the sockets of the process (the default kernel's socket system).
 */
public final class PeerIdentifier implements EndpointResolver, GatewaySettings {
    final XmlNode config;

    final int index;

    private PeerIdentifier(XmlNode config, int index) {
        this.config = config;
        this.index = index;
    }

    @Override
    public Transport openChannel(SocketContext context, TcpSocketAddress address) {
        return ComponentContext.getDefault().getSocketSystem().factory.openChannel(context, address);
    }

    @Override
    public void connect(NetAddress source, boolean allowUpgrade, TcpSocketAddress target, ConnectCallback task) {
        ComponentContext.getDefault().getSocketSystem().factory.connect(source, allowUpgrade, target, task);
    }

    public static EndpointResolver create(XmlNode config) {
        return new PeerIdentifier(config, 0);
    }

    public static GatewaySettings createWithIndex(XmlNode config, int index) {
        return new PeerIdentifier(config, index);
    }
}
