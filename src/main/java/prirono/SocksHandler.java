package prirono;

/**
 * Takes the connections of a listening socket once PrefixReader has read their prefix: a
 * connection that sent the expected prefix goes to the consumer; one that did not is dropped
 * and logged.
 */
public class SocksHandler {
    /** The prefix that a new connection sends first. */
    private final short expectedPrefix;

    private final BufferConsumer consumer;

    public SocksHandler(short expectedPrefix, BufferConsumer consumer) {
        this.expectedPrefix = expectedPrefix;
        this.consumer = consumer;
    }

    public void accept(Connection connection) {
        consumer.write(null, connection);
    }

    public static short expectedPrefix(SocksHandler socksHandler) {
        return socksHandler.expectedPrefix;
    }

    /** The prefix of the connection could not be read, at the step named. */
    public static void fail(SocksHandler socksHandler, PrefixedConnection prefixedConnection, String text) {
        Log2.log("Dropped a connection expected to send prefix " + socksHandler.expectedPrefix + ": " + text + " failed", 15, "socksys");
    }

    public static void failWithCode(SocksHandler socksHandler, int value) {
        Log2.log("Dropped a connection expected to send prefix " + socksHandler.expectedPrefix + " with code " + value, 15, "socksys");
    }
}
