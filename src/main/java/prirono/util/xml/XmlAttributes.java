package prirono.util.xml;

/**
 * The attributes of an XML node.
 */
public interface XmlAttributes extends AttributeSource {
}
