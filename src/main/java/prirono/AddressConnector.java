package prirono;

/**
 * Opens one connection at a time to the same host, taking ports from addressSource, and moves to
 * the next port each time a connection ends.
 */
public final class AddressConnector extends RepeatingTask implements ShutdownListener {

    private OctoAddress address;
    private ValueSequence addressSource;
    private Stoppable connection;
    private boolean reuseAddr;
    private boolean streamWrap;
    private final Runnable retryTask = new NextPortTask(this);
    private SocketContext context;

    @Override
    protected final void onStart() {
        // Uses the same guard as NextPortTask, so no attempt starts once isReusable() is true.
        if (!isReusable()) connect();
    }

    protected final RoutedConnectionMethod wrapAddress(NetAddress target) {
        RoutedConnectionMethod addr = new TcpSocketAddress(target, reuseAddr);
        // Without streamWrap the TCP method is wrapped in a PrefixStream, which prepends the short
        // 2 to the first bytes sent.
        if (!streamWrap) addr = new PrefixStream(2, addr);
        return addr;
    }

    protected Stoppable connectTo(NetAddress target) {
        return wrapAddress(target).create(context);
    }

    static void connectNext(AddressConnector connector) {
        connector.connect();
    }

    static boolean stopWithCode(AddressConnector connector, int code) {
        return connector.shutdownWithCode(code);
    }

    /**
     * Constructs a new AddressConnector that tries the ports returned by the
     * given sequence on one address, one after the other.
     * 
     * @param context The socket context to open the connections in.
     * @param dest The address to use with each port.
     * @param ad The sequence of ports to try.
     * @param reuseAddr If true, the socket to connect to is reusable.
     * @param streamWrap If false, each address is wrapped in a prefix stream.
     */
    public AddressConnector(SocketContext context,
                            OctoAddress dest,
                            ValueSequence ad,
                            boolean reuseAddr,
                            boolean streamWrap) {
        super(context.component);
        this.context = context;
        this.address = dest;
        this.addressSource = ad;
        this.reuseAddr = reuseAddr;
        this.streamWrap = streamWrap;
        addDependent(prirono.util.Tasks.forDependent((ShutdownListener) this,
                (Transferable) this));
    }

    @Override
    public final void dependentShutdown(ErrorCode e) {
        shutdown(e);
        // The connector shuts down first, then the current connection gets the same error; a
        // connector that ended well leaves its bound connection open for its taker.
        if (!hasSucceeded()) notifyDependent(connection, e);
    }
    /**
     * Constructs a new CountedSequence object to loop through a given number
     * of addresses.
     * 
     * @param correct The address port to start with.
     * @param inc The increment to go to the next address to try.
     * @param count The number of addresses to include in the sequence.
     * @return The new sequence of ports to try.
     */
    public static ValueSequence addressSequence(int correct, int inc, int count) {
        // The constructor takes (start, count, inc), so inc and count swap places here. For
        // example, addressSequence(5000, 2, 3) yields 5000, 5002, 5004.
        return new CountedSequence(correct, count, inc);
    }

    /**
     * Tries the next port of the sequence, or shuts down when no port is left.
     */
    private void connect() {
        int next = addressSource.nextValue();
        // -1 means the sequence is used up. A count of 0 therefore stops with 40106 before any
        // connection is tried.
        if (next == -1) {
            shutdownWithCode(40106);
        } else {
            connection = connectTo(new NetAddress(address, next));
            // retryTask runs when this connection shuts down, which chains the attempts port after
            // port.
            connection.addShutdownTask(retryTask);
            // A bound port ends the connector well, its connection still open.
            if (!connection.isReusable()) shutdownWithCode(40000);
        }
    }

    static Stoppable connectionOf(AddressConnector connector) {
        return connector.connection;
    }

    public final Transport getSession() {
        // This is null until connect() has opened a connection.
        return (Transport) connection;
    }
}
