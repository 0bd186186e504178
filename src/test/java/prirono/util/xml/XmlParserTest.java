/*
 * Parses one XML message with XmlParser and checks the XmlNode tree it yields: attributes, child
 * elements and text with entities decoded, then that toString and reparsed toFormattedString(2)
 * both give back the exact input.
 */
package prirono.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs under Robolectric: android.util.Xml needs its system properties. */
@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

    /** A message with attributes, nested children and text parses to its tree and writes back the same. */
    @Test(timeout = 30000)
    public void messageParsesToTreeAndWritesBackTheSame() throws Exception {
        final String message = "<e cmd=\"open\" id=\"m1\"><stream type=\"live\" url=\"a&amp;b\"/><title>News &lt;24h&gt;</title></e>";

        final XmlNode root = XmlParser.parse(message);

        assertEquals("e", root.getName());
        assertEquals("open", root.getAttribute("cmd", null));
        assertEquals("m1", root.getAttribute("id", null));
        assertEquals(2, root.childCount());
        final XmlNode stream = root.findChildNode("stream", null);
        assertEquals("a&b", stream.getAttribute("url", null));
        assertEquals(0, stream.childCount());
        final XmlNode title = root.findChildNode("title", null);
        // Title's only child is its text node, read through XmlNodeView; it has no attributes, and
        // its &lt; and &gt; come back decoded.
        final XmlNodeView text = (XmlNodeView) title.getChildren().getFirstKey();
        assertNull(text.getAttribute("id", null));
        assertEquals("News <24h>", text.getText());

        assertEquals(message, root.toString());
        // The indentation that formatting adds must not survive reparsing, or the compact text
        // would differ.
        assertEquals(message, XmlParser.parse(root.toFormattedString(2)).toString());
    }
}
