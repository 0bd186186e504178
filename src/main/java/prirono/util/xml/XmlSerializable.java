package prirono.util.xml;

/**
 * Something that can be written as an XML node. An implementation gives toXml or toXmlNode; each
 * answers through the other.
 */
public interface XmlSerializable {
    default XmlNode toXml() {
        return toXmlNode();
    }

    default XmlNode toXmlNode() {
        return toXml();
    }
}
