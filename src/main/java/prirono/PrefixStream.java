package prirono;

import prirono.collections.util.HashMap;
import prirono.collections.util.MapCollection;
import prirono.collections.util.SingleEntryMap;
import prirono.util.OctoBuffer;
import prirono.util.TextAppender;
import prirono.util.xml.XmlNode;

/**
 * Sends a short port prefix ahead of each outgoing stream over the inner method, and listens for
 * that prefix on the inner method.
 */
public final
class PrefixStream extends RoutedConnectionMethod {

    /**
     * Creates a new PrefixStream object by wrapping the given transfer method.
     * The prefix is sent across the connection (or accepted by the listener).
     * <p>
     * 
     * @param portBase The port prefix to be sent.
     * @param inner The actual transfer method connection attempts will be made over
     */
    public PrefixStream(int portBase, RoutedConnectionMethod inner) {
        this(portBase, inner, false);
    }

    /**
     * Creates a new PrefixStream object by wrapping the given transfer method.
     * The prefix is sent across the connection (or accepted by the listener).
     * <p>
     * 
     * @param portBase The port prefix to be sent.
     * @param inner The actual transfer method connection attempts will be made over
     * @param addFlag Add the flag property to this instance of the prefixstream
     */
    public PrefixStream(int portBase, RoutedConnectionMethod inner, boolean addFlag) {
        super(addFlag ? new SingleEntryMap(
                AddressProperty.SYMMETRIC, Boolean.TRUE) : null);
        this.inner = inner;
        // THE ANY PORT VALUE 99999 IS KEPT, OTHER PREFIXES ARE CUT TO A SHORT
        if (portBase != 99999) {
            // Other values keep only their low 16 bits as a signed short. For example, 40000
            // becomes -25536, and 99999 would become -31073.
            this.port = (short) portBase;
        } else {
            this.port = portBase;
        }
    }

    private PrefixStream(RoutedConnectionMethod inner, int port, MapCollection at) {
        super(at);
        this.inner = inner;
        this.port = port;
    }

    @Override
    protected final XmlNode buildXml(HashMap copy) {
        XmlNode n = new XmlNode("prefixstream", copy);
        copy.put("prefix", Integer.toString(port));
        inner.writeTo(this, n);
        return n;
    }

    @Override
    public final TextAppender describeTo(TextAppender a) {
        inner.describeTo(a).appendChar('[').appendInt(port);
        if (hasFlag())
            a.appendChar('@');
        return a.appendChar(']');
    }

    @Override
    public final RoutedConnectionMethod withProperties(AttributeFilter t) {
        return remapped(t);
    }

    public PrefixStream remapped(AttributeFilter t) {
        RoutedConnectionMethod sub = t.filter(inner);
        MapCollection newat = t.filterAttributes(this);
        // Returns this when neither the inner method nor the properties changed, so an unchanged
        // filter keeps identity.
        if ((sub != inner) || (newat != properties))
            return new PrefixStream(sub, port, newat);
        else
            return this;
    }

    @Override
    public final boolean matches(Object o) {
        if (o instanceof PrefixStream) {
            PrefixStream tcp = (PrefixStream) o;
            // Only the prefix and the inner method are compared; properties such as the flag are
            // ignored.
            return (port == tcp.port) && inner.equals(tcp.inner);
        }
        return false;
    }

    @Override
    public Transport create(final SocketContext context) {
        if (context.system.config.verbose)
            Log2.log("Listen: " + this, 15, "socksys");
        // CREATE UNDERLYING CHANNEL
        int prefixes [] = new int [1];
        prefixes[0] = port;
        StreamListener stream = new PrefixedStream(this, context, this, prefixes);
        // prefixes[0] is read again below, so a value that bind stores into the array is what the
        // new listen address uses.
        ListenerBinder.bind(context, inner, prefixes, stream);
        // CREATE A NEW PREFIXED LISTENER IF THE PREFIX
        // IS THE ANY PORT MAGIC NUMBER
        if (port == 99999)
            if (!inner.hasAnyProperty()) {
                stream.setListenAddress(new PrefixStream(inner, prefixes[0], properties));
            }
        return ProtocolFilter.filterMessage(this, stream);
    }

    @Override
    public final ConnectAttempt connectWith(SocketContext context, ResultHandler rh, OctoBuffer init) {
        if (context.system.config.verbose)
            Log2.log("Connect: " + this, 15, "socksys");
        // ADD THE PREFIX
        if (init == null) {
            // A null init gets a fresh buffer so the prefix is always sent.
            init = new OctoBuffer();
        }
        // The prefix is prepended, so it comes before any data the caller put in init.
        init.prependShort(port);
        ConnectAttempt con = inner.connectWith(context, rh, init);
        con.setMethod(this);
        return hasFlag() ? new FlaggedConnectAttempt(con, this) : con;
    }

    @Override
    public final boolean hasAnyProperty() {
        // Either the any-port prefix or an any-port inner method makes the whole method any-port.
        return (port == 99999) || inner.hasAnyProperty();
    }

    @Override
    public final ConnectionMethod getUnderlying() {
        return inner;
    }

    @Override
    public final int hashCode() {
        // Mixes the same two fields that matches compares.
        return ((port << 7) + inner.hashCode()) ^ 0x33FB5C76;
    }

    public boolean hasFlag() {
        return properties.containsKey(AddressProperty.SYMMETRIC);
    }

    public final RoutedConnectionMethod inner;
    public final int port;
}
