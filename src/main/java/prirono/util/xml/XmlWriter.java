package prirono.util.xml;

import prirono.collections.util.IIterator;
import prirono.util.TextAppender;

/**
 * Writes XML nodes as text: an element with its attributes (in sorted order) and children, text
 * escaped. With a width, children go on lines of their own, indented.
 */
public final class XmlWriter {
    private final TextAppender out;

    private final int width;

    public XmlWriter(TextAppender out) {
        this(out, 0);
    }

    public XmlWriter(TextAppender out, int width) {
        this.out = out;
        this.width = width;
    }

    public void write(XmlNodeView node) {
        write(node, 0);
    }

    private void write(XmlNodeView node, int depth) {
        final String text = node.getText();
        if (text != null) {
            AttributeWriter.writeValue(out, text, true, null);
            return;
        }
        node.writeOpenTag(out, true);
        if (node.childCount() == 0) return;
        for (IIterator i = node.iterateChildren(); i.hasNext();) {
            if (width > 0) newLine(depth + 1);
            write((XmlNodeView) i.next(), depth + 1);
        }
        if (width > 0) newLine(depth);
        out.append("</").append(node.getName()).append('>');
    }

    private void newLine(int depth) {
        out.append('\n');
        out.appendRepeated(' ', 2 * depth);
    }
}
