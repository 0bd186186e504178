package prirono;

import prirono.util.xml.XmlNode;

/**
 * Identifies a peer by its configuration and an index: index 0 resolves endpoints, higher
 * indexes are gateways. As the connection factory of a node it waits for the socket layer.
 */
public final class PeerIdentifier implements EndpointResolver, GatewaySettings {
    final XmlNode config;

    final int index;

    private PeerIdentifier(XmlNode config, int index) {
        this.config = config;
        this.index = index;
    }

    /** Opening channels waits for the socket layer. */
    @Override
    public Transport openChannel(SocketContext context, TcpSocketAddress address) {
        throw new UnsupportedOperationException("Channels are not yet working");
    }

    /** Connecting waits for the socket layer. */
    @Override
    public void connect(NetAddress source, boolean allowUpgrade, TcpSocketAddress target, ConnectCallback task) {
        throw new UnsupportedOperationException("Connecting is not yet working");
    }

    public static EndpointResolver create(XmlNode config) {
        return new PeerIdentifier(config, 0);
    }

    public static GatewaySettings createWithIndex(XmlNode config, int index) {
        return new PeerIdentifier(config, index);
    }
}
