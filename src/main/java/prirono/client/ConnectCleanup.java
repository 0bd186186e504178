package prirono.client;

/**
 * Takes a connect out of its exchange when the connect ends.
 */
public class ConnectCleanup implements Runnable {
    final XmlConnect connect;

    final XmlExchange exchange;

    final String id;

    public ConnectCleanup(XmlConnect connect, XmlExchange exchange, String id) {
        this.connect = connect;
        this.exchange = exchange;
        this.id = id;
    }

    @Override
    public void run() {
        exchange.unregister(id);
    }
}
