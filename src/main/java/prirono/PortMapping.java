package prirono;

/**
 * A local port that tunnels to a remote address.
 */
public class PortMapping extends TunnelEndpoint {
    public final NetAddress local;

    public final ProtocolAddress remote;

    public PortMapping(NetAddress local, ProtocolAddress remote) {
        this.local = local;
        this.remote = remote;
    }

    @Override
    public String getUrl() {
        return "http://" + local + "/";
    }
}
