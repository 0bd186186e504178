package prirono.client;

import prirono.collections.util.MapCollection;

/**
 * Opens sessions of a type with parameters.
 */
public interface SessionSource extends XmlNodeHandler {
    ExchangeSession openSession(String type, MapCollection parameters);
}
