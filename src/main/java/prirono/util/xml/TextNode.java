package prirono.util.xml;

import prirono.util.Source;

/**
 * A text child of an XML element: it keeps only its text and where it occurred.
 */
public final class TextNode extends XmlNode {
    private final String text;

    public TextNode(Source location, String text) {
        super("<text>", null, null, location);
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }
}
