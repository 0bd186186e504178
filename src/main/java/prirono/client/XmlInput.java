package prirono.client;

import prirono.util.xml.XmlNode;

/**
 * Takes XML messages through accept; handing it a message is accepting it.
 */
public interface XmlInput extends XmlNodeHandler {
    void accept(XmlNode node);

    @Override
    default void handleNode(XmlNode node) {
        accept(node);
    }
}
