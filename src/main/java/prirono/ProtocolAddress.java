package prirono;

/**
 * An address that a protocol is spoken at: a host name and a port.
 */
public class ProtocolAddress {
    private final String host;

    private final int port;

    public ProtocolAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /** The path (with its query) asked for at the address; the root unless a URL gives one. */
    public String getPath() {
        return "/";
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
