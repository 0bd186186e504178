package prirono.client;

import prirono.collections.util.MapCollection;

/**
 * Opens local sessions of a type; the parameters hold the open message under OPEN_NODE.
 */
public interface SessionFactory {
    /** The parameter key of the message that opened the session. */
    String OPEN_NODE = "<open>";

    ExchangeSession openSession(String type, MapCollection parameters);

    default ExchangeSession create(String type, MapCollection parameters) {
        return openSession(type, parameters);
    }
}
