package prirono;

import prirono.util.CharArrayBuilder;

/**
 * Writes log entries as text into a buffer (the base of the log entry formatters; not the
 * text sink {@link prirono.util.TextAppender}).
 */
public abstract class TextAppender {

	/** Writes the entry, made at the given time, into the buffer and formats the buffer. */
	public abstract void formatEntry(TextFormatter formatter, CharArrayBuilder buffer, LogEntry entry, long now);

	/** Appends the value as text; endLine ends the line after it. */
	protected void appendValue(final CharArrayBuilder buffer, final Object value, final boolean endLine) {
		buffer.append(String.valueOf(value));
		if (endLine) {
			buffer.append('\n');
		}
	}
}
