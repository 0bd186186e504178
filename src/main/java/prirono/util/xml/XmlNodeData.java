/*
 * Marker interface declaring no methods.
 */
package prirono.util.xml;

public interface XmlNodeData {
}
