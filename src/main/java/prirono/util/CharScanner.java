package prirono.util;

/**
 * Reads one character at a time and tracks the column and, through Source.nextLine, the line for
 * error locations.
 */
public abstract class CharScanner implements Locatable {
    private int column=-1; //are we at the start of the document
    protected char current; // the current character to be processed
    private char lastRaw; //if we are normalizing newlines, the last read character.
    private char previous='\ufffe'; //the most recent character; U+FFFE marks the end of input

    public Source source;
    private final boolean normalizeNewlines;

    protected CharInput reader;
    protected CharScanner(Source source, CharInput reader, boolean normalizeNewlines) throws ProtocolException {
        this.source=source;
        this.normalizeNewlines=normalizeNewlines;
        if (reader instanceof PositionedInput) {
            this.reader=new ScannerInputAdapter(this,(PositionedInput) reader);
        } else {
            this.reader=reader;
        }
        // Loads the first character. Column moves from -1 to 0 here.
        advance();
    }

    /**
     * Progress to the next character. Once the end of input has been reached,
     * the current character stays at the end marker U+FFFE.
     *
     * @return the character which was just parsed past.
     * @throws ProtocolException if parsing fails
     */
    public final char advance() throws ProtocolException {
        // At the end, previous also becomes the marker, so repeated calls move neither the column
        // nor the line.
        if (current == '\ufffe') {
            previous = current; //avoid resetting column on multiple calls to advance
        } else {
            // For columns, the corner case was when newlines are normalized.
            // the previous was a \r, the current is a \n.
            if (previous == '\r' && current != '\n' || previous == '\n') {
                if (source != null) source=source.nextLine();
                column = 1;
            } else {
                column++;
            }
            previous = current;
            current = '\0';

            if (reader.atEnd()) {
                current = '\ufffe';
            } else try {
                char c = reader.read();
                //Readable 16-bit compatible... must be the nastest std filter ever.
                if (normalizeNewlines) {
                    // "\r\n" reads as a single '\n' and a lone '\r' becomes '\n'. lastRaw keeps
                    // the character before that conversion.
                    if (c == '\n' && lastRaw == '\r') {
                        c = reader.read();
                    }
                    lastRaw=c;
                    if (c == '\r') {
                        c = '\n';
                    }
                }
                current = c;
            } catch (ByteArrayException be) {
                current = '\ufffe'; // treat a failed read as the end of input
            } catch  (ProtocolException pe) {
                // Position is advanced as for a successful read, so the error points at the
                // character that failed.
                if (previous == '\r' && current != '\n' || previous == '\n') {
                    if (source != null) source=source.nextLine();
                    column = 1;
                } else {
                    column++;
                }
                pe.withLocation(this);
                throw pe;
            }
        }
        return previous;
    }

    public final Source getSource() {
        return source;
    }

    /**
     * @return current position, either "at start of NAME" or "NAME:COLUMN",
     *         preceded by the last character where one has been read
     */
    public final String describe() {
        if (column < 0) {
            return "at start of "+source.describe();
        }

        CharArrayBuilder result = new CharArrayBuilder();
        // current stays '\0' when a read has just failed, so no preceding character is shown then.
        if (current != '\0') {
            if (this.previous == '\ufffe') {
                result.appendString("<EOF>");
            } else {
                result.appendString(Strings.quoteChar(this.previous));
            }
            result.appendString(" at ");
        }
        result.appendString(source.describe());
        result.appendChar2(':').appendInt2(column);
        return result.toString();
    }
}
