package prirono.client;

/**
 * Registers a connect with its exchange under its id when the connect starts.
 */
public class ConnectRegistration implements Runnable {
    final XmlConnect connect;

    final String id;

    final XmlExchange exchange;

    public ConnectRegistration(XmlConnect connect, String id, XmlExchange exchange) {
        this.connect = connect;
        this.id = id;
        this.exchange = exchange;
    }

    @Override
    public void run() {
        XmlExchange.getSessions(exchange).put(id, connect);
    }
}
