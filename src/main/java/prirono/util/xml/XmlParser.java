/*
 * Turns an XML string into a tree of XmlNodes with the Android pull parser: parse skips to the
 * first start tag, then readElement recurses, building each element from its attributes and
 * children. Parser and I/O errors come out as ProtocolException.
 */
package prirono.util.xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.util.Xml;

import prirono.collections.util.HashMap;
import prirono.util.ProtocolException;

/**
 * Parses an XML document into XmlNodes: elements with their attributes and children, and
 * non-blank text as TextNodes, trimmed, as the formatted writer indents text on lines of its own.
 */
public final class XmlParser {
    private XmlParser() {
    }

    public static XmlNode parse(String document) throws ProtocolException {
        try {
            final XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(document));
            // Events before the root element are skipped; reaching the document end first means
            // there is no element.
            int event = parser.next();
            while (event != XmlPullParser.START_TAG) {
                if (event == XmlPullParser.END_DOCUMENT) throw new ProtocolException("No element in XML document");
                event = parser.next();
            }
            // Only the first root element is read; whatever follows its end tag is not examined.
            return readElement(parser);
        } catch (XmlPullParserException | IOException e) {
            throw new ProtocolException("Bad XML document: " + e.getMessage());
        }
    }

    private static XmlNode readElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        final HashMap attributes = new HashMap(parser.getAttributeCount() + 1);
        for (int i = 0; i < parser.getAttributeCount(); i++)
            attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        final XmlNode node = new XmlNode(parser.getName(), attributes);
        // Each nested start tag recurses, and that call consumes its own end tag, so this loop
        // stops only at this element's end tag.
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                node.addChild(readElement(parser));
            } else if (event == XmlPullParser.TEXT && parser.getText().trim().length() != 0) {
                // Whitespace-only text is dropped and other text trimmed, so "\n  abc \n" becomes
                // a TextNode "abc" with no location.
                node.addChild(new TextNode(null, parser.getText().trim()));
            } else if (event == XmlPullParser.END_DOCUMENT) {
                // Thrown as a parser exception so parse reports it as a bad document.
                throw new XmlPullParserException("Unclosed element " + node.getName());
            }
        }
        return node;
    }
}
