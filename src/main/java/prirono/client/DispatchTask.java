package prirono.client;

/**
 * A dispatch of an exchange, run as a task of its component.
 */
public class DispatchTask implements Runnable {
    final XmlExchange exchange;

    public DispatchTask(XmlExchange exchange) {
        this.exchange = exchange;
    }

    @Override
    public void run() {
    }
}
