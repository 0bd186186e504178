package prirono.util.xml;

/**
 * Something whose named attributes can be read.
 */
public interface AttributeSource extends Element {
}
