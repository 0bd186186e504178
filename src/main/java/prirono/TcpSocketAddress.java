/*
 * A TCP connection method for one network address. It describes and serializes itself, and opens
 * listening or outgoing connections. It copies itself when a filter changes its properties or
 * drops the reuse flag. Outgoing connects are checked, then run directly or through the system's
 * connect limiter.
 */
package prirono;

import prirono.collections.util.HashMap;
import prirono.collections.util.MapCollection;
import prirono.util.OctoBuffer;
import prirono.util.TextAppender;
import prirono.util.xml.XmlNode;

public final
class TcpSocketAddress extends RoutedConnectionMethod {

    public TcpSocketAddress(NetAddress addr) {
        this(addr, false);
    }

    public TcpSocketAddress(NetAddress addr, boolean reuse) {
        super(null);
        if (addr == null) {
            // A null address is rejected by assertion.
            Assert.require(false, "prirono.socket3.stream.tcp.SocketAddressTCP.java(SocketAddressTCP.java:59)");
        }
        this.address = addr;
        this.reuseAddr = reuse;
    }

    private TcpSocketAddress(TcpSocketAddress tcp, boolean reuse, MapCollection att) {
        super(att);
        address = tcp.address;
        reuseAddr = reuse;
    }

    @Override
    public final TextAppender describeTo(TextAppender a) {
        return a.appendString("TCP:").appendObject(address);
    }

    private XmlNode addAttributes(XmlNode n) {
        n.setAttribute("ipp", address.toString());
        // reuseAddr is written only when true, so an absent attribute means false.
        if (reuseAddr) {
            n.setAttribute("reuseAddr", "true");
        }
        return n;
    }

    @Override
    protected final XmlNode buildXml(HashMap copy) {
        return addAttributes(new XmlNode("tcp", copy));
    }

    @Override
    public RoutedConnectionMethod withProperties(AttributeFilter t) {
        RoutedConnectionMethod m = this;
        MapCollection at = t.filterAttributes(this);
        // The plain filter always yields a copy without the reuse flag. Otherwise a copy is made
        // only when the filtered properties differ; if not, this is returned.
        if ((t == AttributeFilter.PLAIN) && reuseAddr) {
            m = new TcpSocketAddress(this, false, at);
        } else if (at != properties) {
            m = new TcpSocketAddress(this, reuseAddr, at);
        }
        return m;
    }

    @Override
    public void writeTo(ConnectionMethod object, XmlNode parent) {
        // When the object matches, its attributes go straight onto the parent node instead of a
        // child node.
        if (object.matches(this)) {
            addAttributes(parent);
            copyProperties(parent.getAttributes());
        } else {
            super.writeTo(object, parent);
        }
    }

    @Override
    public boolean matches(Object o) {
        // Matching rests on the address alone; the reuse flag and properties are ignored.
        return (o instanceof TcpSocketAddress) && address.sameAs(((TcpSocketAddress) o).address);
    }

    @Override
    public int getFlags() {
        return 2;
    }

    @Override
    public ConnectAttempt connectWith(SocketContext context, ResultHandler rh, OctoBuffer init) {
        if (context.system.config.verbose) {
            Log2.log("Connect: " + this + " with " + rh, 15, "socksys");
        }
        // A missing result handler gives an attempt failed with 40027 instead of starting a
        // connect.
        return (rh == null) ? ConnectAttempt.failed(context, this, 40027) : startConnect(context, this, rh, init);
    }

    @Override
    public Transport create(final SocketContext con) {
        if (con.system.config.verbose) {
            Log2.log("Listen: " + this, 15, "socksys");
        }
        // PERFORM FIRST REMAP IF NECESSARY
        NetAddress remapped = con.system.config.redirector.redirect(address);
        // If the redirect returns the same instance, this object is kept. Any other result gets a
        // new address with the same reuse flag.
        TcpSocketAddress addr = (remapped != address) ? 
            new TcpSocketAddress(remapped, reuseAddr) : this;
        return ProtocolFilter.filterMessage(this, con.system.factory.openChannel(con, addr));
    }

    /**
     * Opens a listening transport for this address in the context; the handler takes the
     * connections it accepts.
     */
    public Transport listenWith(final SocketContext con, final ListenHandler handler) {
        return createAndStart(con, handler);
    }

    private static ConnectAttempt startConnect(
            final SocketContext con,
            final TcpSocketAddress tcp,
            final ResultHandler rh,
            final OctoBuffer data) {
        final ConnectAttempt con2 = new ConnectAttempt(con, tcp, data);
        // okje, now connect to the remote side
        if ((tcp.address.getPort() & ~0xffff) != 0) {
            Log2.log(("Cannot connect to " + tcp + ": bad port number"), 15, "socksys");
            con2.fail(40003);
        } else {
            final Runnable ra = new TcpConnectTask(con, con2, rh, tcp);
            // Without a limiter the connect task runs now; otherwise the limiter decides when it
            // runs for this attempt.
            if (con.system.cache == null) {
                ra.run();
            } else {
                con.system.cache.submit(con2, ra);
            }
        }
        return con2;
    }

    @Override
    public final int hashCode() {
        return address.hashCode() ^ 0x9FE28A62;
    }

    @Override
    public final NetAddress getLocalAddress() {
        return address;
    }

    @Override
    public final NetAddress getRoute() {
        return address;
    }

    @Override
    public final boolean hasAnyProperty() {
        // Port 0 counts as an any-port address.
        return address.getPort() == 0;
    }

    @Override
    public final ConnectionMethod getUnderlying() {
        // TCP wraps no other method, so there is nothing beneath it.
        return null;
    }
    public final NetAddress address;
    public final boolean reuseAddr;
}
