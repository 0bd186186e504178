package prirono.util.xml;

import prirono.collections.util.CircularList;
import prirono.collections.util.IIterator;

/**
 * Writes collections of serializable objects as XML.
 */
public final class XmlSerialization {
    private XmlSerialization() {
    }

    /** The XML nodes of the items, in order. */
    public static CircularList toXml(CircularList items) {
        final CircularList nodes = new CircularList(items.size());
        for (IIterator i = items.iterator(); i.hasNext();) nodes.append(((XmlSerializable) i.next()).toXml());
        return nodes;
    }
}
