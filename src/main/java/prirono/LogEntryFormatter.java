/*
 * Turns a LogEntry into one line of text: a timestamp, then either a "Desc:" line or the
 * description followed by the rendered detail, and finally passes the filled buffer to the
 * TextFormatter.
 */
package prirono;

import prirono.util.CharArrayBuilder;
import prirono.util.Timestamp;

public final class LogEntryFormatter extends TextAppender {

	@Override
	public void formatEntry(final TextFormatter formatter, final CharArrayBuilder buffer, final LogEntry entry, final long now) {
		// The entry's time is resolved against the caller's now, and the pattern ends with a space
		// that separates it from the text.
		new Timestamp(entry.timeAt(now)).format(buffer, "yyyy-MM-dd HH:mm:ss.SSS ");
		if (entry.detail == null) {
			buffer.append("Desc: ").append(entry.description).append('\n');
		} else {
			// A Throwable detail gets only the description line; the throwable itself is not
			// rendered here.
			if (entry.detail instanceof Throwable) {
				buffer.append("Desc: ").append(entry.description).append('\n');
			} else {
				// The description prefix is written only when it holds something besides
				// whitespace.
				if (entry.description != null && entry.description.trim().length() != 0) {
					buffer.append(entry.description).append(": ");
				}
				super.appendValue(buffer, entry.detail, true);
			}
		}
		formatter.format(buffer);
	}
}
