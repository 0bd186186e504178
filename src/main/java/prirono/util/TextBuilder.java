/*
 * TextAppender backed by a StringBuffer, where each append delegates to the buffer and returns
 * this for chaining. toString and appendTo expose the collected text.
 */
package prirono.util;

public final class TextBuilder extends TextAppender implements Printable {
    public TextAppender appendLong(long value) {
        buffer.append(value);
        return this;
    }
    /**
     * StringBuffer.append(Object) uses String.valueOf, so null appends "null".
     */
    public TextAppender appendObject(Object obj) {
        buffer.append(obj);
        return this;
    }
    public TextAppender appendInt(int value) {
        buffer.append(value);
        return this;
    }
    public TextAppender appendString(String text) {
        buffer.append(text);
        return this;
    }

    protected TextAppender appendText(String text) {
        buffer.append(text);
        return this;
    }

    public String toString() {
        return buffer.toString();
    }

    /**
     * Copies the current text once into dest and returns what dest returns.
     */
    public TextAppender appendTo(TextAppender dest) {
        return dest.appendString(buffer.toString());
    }

    public TextAppender appendChar(char c) {
        buffer.append(c);
        return this;
    }

    /**
     * Code points above U+FFFF are written as a surrogate pair.
     */
    public TextAppender appendCodePoint(int c) {
        buffer.appendCodePoint(c);
        return this;
    }

    /**
     * Public, so other code may append to or read the buffer directly.
     */
    public final StringBuffer buffer = new StringBuffer();
}
