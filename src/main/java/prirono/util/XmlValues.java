package prirono.util;

import prirono.util.xml.XmlNodeView;

/**
 * Values read from XML attributes.
 */
public final class XmlValues {
    private XmlValues() {
    }

    /** The attribute as a number; missing gives the default, and a bad number is an error. */
    public static long parseLong(XmlNodeView node, String name, long defaultValue) throws ProtocolException {
        final String text = node.getAttribute(name, null);
        return (text == null) ? defaultValue : AttributeParser.parseLong(text);
    }
}
