package prirono.platform.android.dalvik;

import prirono.client.XmlExchange;

/**
 * Run when the socket to the native client closes: its exchange and its session stop.
 */
public class SocketCloseListener implements Runnable {
    final DalvikClientSession session;

    final XmlExchange exchange;

    public SocketCloseListener(DalvikClientSession session, XmlExchange exchange) {
        this.session = session;
        this.exchange = exchange;
    }

    @Override
    public void run() {
        exchange.stop();
        session.stop();
    }
}
