package prirono;

import prirono.util.OctoBuffer;

/**
 * An IP address with a port.
 */
public class NetAddress {
    /** The address of a direct route: any host, port 0. */
    public static final NetAddress DIRECT = new NetAddress(0, 0);

    private final OctoAddress host;

    private final int port;

    public NetAddress(OctoAddress host, int port) {
        this.host = host;
        this.port = port;
    }

    public NetAddress(byte[] ip, int port) {
        this(new OctoAddress(ip, true), port);
    }

    public NetAddress(int ip, int port) {
        this(new OctoAddress(ip), port);
    }

    public OctoAddress getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /** The host as text. */
    public String host() {
        return host.toString();
    }

    public int port() {
        return port;
    }

    public boolean sameAs(NetAddress other) {
        return other != null && port == other.port && host.equals(other.host);
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof NetAddress) && sameAs((NetAddress) o);
    }

    @Override
    public int hashCode() {
        return host.hashCode() * 31 + port;
    }

    /** Writes the address and then the port (two bytes), tagged; answers the length written. */
    public int writeTo(OctoBuffer target, int tag) {
        return host.writeTo(target, tag) + target.writeShort(port);
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
