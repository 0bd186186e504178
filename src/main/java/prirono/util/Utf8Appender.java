/*
 * Encodes appended chars and code points as UTF-8 bytes written straight into the DataBuffer sink.
 * Chars below 0x80 go out as one byte, the rest through writeUtf8; strings use the buffer's own
 * UTF-8 writer, reserve maps to ensureWritable, and writeTo drains the buffer into a byte target.
 */
package prirono.util;

/**
 * Text appender that writes its text UTF-8 encoded into a DataBuffer.
 * 
 */
public final class Utf8Appender extends TextAppender implements ByteVisitor {
    public final DataBuffer sink;

    @Override
    public String toString() {
	return sink.readUtf8();
    }

    /**
     * The lead byte carries the length prefix and top bits; each following byte carries six bits
     * under 0x80, lowest last. Example: U+20AC gives 0xE2 0x82 0xAC.
     */
    public static void writeUtf8(final DataBuffer sink, final int codepoint) {
	if (codepoint <= 0x7f) {
	    // 1 byte
	    sink.writeByte(codepoint);
	} else {
	    if (codepoint <= 0x7ff) {
		// 2 bytes
		sink.writeByte(0xC0 + (codepoint >> 6));
	    } else {
		if (codepoint <= 0xffff) {
		    // 3 bytes
		    sink.writeByte(0xE0 + (codepoint >> 12));
		} else {
		    // 4 bytes
		    sink.writeByte(0xf0 + (codepoint >> 18));
		    // Four-byte code points get the bits 12 to 17 byte here, then share the two bytes
		    // below with the three-byte case.
		    sink.writeByte(0x80 + ((codepoint >> 12) & 0x3F));
		}

		sink.writeByte(0x80 + ((codepoint >> 6) & 0x3F));
	    }

	    sink.writeByte(0x80 + (codepoint & 0x3F));
	}
    }

    @Override
    public TextAppender appendCodePoint(final int codepoint) {
	writeUtf8(sink, codepoint);
	return this;
    }

    @Override
    protected void reserve(final int freeCapacity) {
	// Check buffer & reserve space.
	sink.ensureWritable(freeCapacity);
    }

    @Override
    public TextAppender appendChar(final char c) {
	if (c < 0x80) {
	    sink.writeByte(c);
	} else {
	    writeUtf8(sink, c);
	}
	return this;
    }

    public Utf8Appender(final DataBuffer sink) {
	this.sink = sink;
    }

    @Override
    protected TextAppender appendText(final String s) {
	sink.writeUtf8(s);
	return this;
    }

    /**
     * Passes the buffered bytes on to the given target.
     */
    @Override
    public int writeTo(final ByteTarget buffer) {
	return sink.drainTo(buffer);
    }
}
