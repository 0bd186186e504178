package prirono.util.xml;

import prirono.ConnectionMethod;
import prirono.NetAddress;
import prirono.util.TextAppender;

/**
 * Something that can be written as XML and described: its connection methods, its description
 * (also written to an appender), and its XML node. The plain XML form is a "describable" node
 * whose "description" attribute holds the description.
 */
public interface XmlConvertible {
    ConnectionMethod[] getMethods();

    String describe();

    TextAppender describeTo(TextAppender out);

    /** The local address of the method; a method without one of its own has none. */
    default NetAddress getLocalAddress() {
        return null;
    }

    default XmlNode toXml() {
        return new XmlNode("describable").setAttribute("description", describe());
    }
}
