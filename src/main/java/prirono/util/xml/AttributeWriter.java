package prirono.util.xml;

import prirono.util.TextAppender;

/**
 * Writes values into XML text, escaped: as a quoted attribute value, or as element text.
 */
public final class AttributeWriter {
    private AttributeWriter() {
    }

    /**
     * Writes the value; as text it is written bare, otherwise in double quotes. A null value is
     * written as the fallback's text, or as nothing.
     */
    public static void writeValue(TextAppender out, String value, boolean asText, Object fallback) {
        final String v = (value != null) ? value : (fallback == null ? "" : fallback.toString());
        if (!asText) out.append('"');
        for (int i = 0; i < v.length(); i++) {
            final char c = v.charAt(i);
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append(asText ? "\"" : "&quot;"); break;
                default: out.append(c);
            }
        }
        if (!asText) out.append('"');
    }
}
