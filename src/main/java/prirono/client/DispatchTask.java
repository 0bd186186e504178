package prirono.client;

import prirono.TaskQueue;

/**
 * A dispatch of an exchange, run as a task of its component: the sessions registered with it
 * that have finished are ended.
 */
public class DispatchTask implements Runnable {
    final XmlExchange exchange;

    public DispatchTask(XmlExchange exchange) {
        this.exchange = exchange;
    }

    @Override
    public void run() {
        final Object[] sessions = XmlExchange.getSessions(exchange).values();
        for (int i = 0; i < sessions.length; i++) {
            if (((TaskQueue) sessions[i]).isFinished()) ((Session2) sessions[i]).end();
        }
    }
}
