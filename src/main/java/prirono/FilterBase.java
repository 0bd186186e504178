package prirono;

import prirono.util.OctoBuffer;

/**
 * Base of listening streams that filter what they accept: a request for a method is handled, and
 * the prefix of an accepted connection is passed on to the consumer attached to the stream.
 */
public abstract class FilterBase extends StatefulTask implements StreamListener {
    final SocketContext context;

    final RoutedConnectionMethod sink;

    private BufferConsumer consumer;

    private PrefixStream listenAddress;

    protected FilterBase(SocketContext context, RoutedConnectionMethod sink) {
        super(context.component);
        this.context = context;
        this.sink = sink;
    }

    /**
     * Handles a request to listen for the method: its transport is made in this stream's context,
     * and what it accepts goes to the consumer attached to this stream.
     */
    public void handleRequest(ConnectionMethod method) {
        ((RoutedConnectionMethod) method).createAndStart(context, consumer);
    }

    /** Passes the prefix read from an accepted connection on to the attached consumer. */
    public void writePrefix(OctoBuffer prefix, Connection connection) {
        if (consumer != null) consumer.write(prefix, connection);
    }

    @Override
    public RoutedConnectionMethod getSink() {
        return (listenAddress != null) ? listenAddress : sink;
    }

    @Override
    public void attach(BufferConsumer channel) {
        consumer = channel;
    }

    @Override
    public void setListenAddress(PrefixStream address) {
        listenAddress = address;
    }

    @Override
    public boolean needsFilter() {
        return true;
    }
}
