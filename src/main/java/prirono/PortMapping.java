package prirono;

/**
 * A local port that tunnels to a remote address.
 */
public class PortMapping extends TunnelEndpoint {
    public final NetAddress local;

    public final ProtocolAddress remote;

    /** The path the URL of the local port names: that of the remote media. */
    private String path = "/";

    public PortMapping(NetAddress local, ProtocolAddress remote) {
        this.local = local;
        this.remote = remote;
    }

    /** Names the path in the URL of the local port; answers this mapping. */
    public PortMapping withPath(String path) {
        this.path = path;
        return this;
    }

    @Override
    public String getUrl() {
        return "http://" + local + path;
    }
}
