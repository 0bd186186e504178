package prirono.client;

import prirono.util.xml.XmlNode;

/**
 * Takes XML messages. An implementation gives handle or handleNode; each answers through the other.
 */
public interface XmlNodeHandler {
    default void handle(XmlNode node) {
        handleNode(node);
    }

    default void handleNode(XmlNode node) {
        handle(node);
    }
}
