/*
 * Formats log events and prints them to the console. Each event is filtered by its level (the low
 * seven bits of its int value) against a configured maximum, formatted under a lock into a shared
 * builder, and printed to stdout or stderr depending on level and a flag bit.
 */
package prirono;

import prirono.util.AttributeParser;
import prirono.util.CharArrayBuilder;
import prirono.util.xml.XmlNodeView;

/** lets the log stream be handled by a console */
public final class ConsoleLogger implements ConnectionListener {
	/**
	 * Guards the shared builder, which each formatted record reuses.
	 */
	private final Monitor lock = Monitor.forObject(this);
	private final CharArrayBuilder buffer = new CharArrayBuilder(); 
	/** Format of the log */
	private TextFormatter level = TextFormatter.DEFAULT;
	private final DeliveryHandler sink;
	/** suppresses writing to stdout */
	private final boolean noStdout;
	
	private boolean flushed;
	
	/**
	 * Read from the "maxloglevel" attribute, 100 when absent.
	 */
	private final int maxLogLevel; 
	
	/**
	 * Returns false when the formatted text is empty, so nothing is printed; otherwise a newline
	 * is appended.
	 */
	private boolean formatRecord(final ShortIntValues event) {
		buffer.clear();
		sink.handle(level, buffer, event, 0L);
		level.format(buffer);
		boolean ret;
		if (buffer.length()==0) {
			ret = false;
		} else {
			buffer.appendChar2('\n');
			ret = true;
		}
		return ret;
	}
	
	public ConsoleLogger(final DeliveryHandler sink, XmlNodeView node) {
		this.sink = sink; 
		this.flushed = !TextFormatter.ENABLED;
		this.noStdout = AttributeParser.getBoolean(node, "nostdout", false);
		this.maxLogLevel = AttributeParser.getInt(node, "maxloglevel", 100);
	}
	
	@Override public void onEvent(final ShortIntValues event) {
		// For example, 0x403 yields level 3, and 0x0A yields level 10.
		final int receiverLevel = event.getIntValue() & 0x7F;
		if (receiverLevel<=this.maxLogLevel) {
		synchronized(this.lock) {
			setFlushed();
			if (formatRecord(event)) {
				int level = receiverLevel; 
				// Levels above 5 without bit 0x400 go to stdout unless nostdout is set; all others
				// go to stderr. So 0x0A prints to stdout, while 0x403 prints to stderr.
				if ((level > 5) && ((event.getIntValue() & 0x400) != 0x400)) {
					if (!this.noStdout) {
						System.out.print(buffer.toString());
					}
				} else {
					// Flushing stdout first keeps earlier stdout lines ahead of this stderr line.
					System.out.flush();
					System.err.print(buffer.toString());
					System.err.flush();
				}
			}
		}
		}
	}
	
	@Override public void onConnected() {
		System.out.flush();
		System.err.flush();
	}
	

	public void setFlushed() {
		if (!this.flushed) {
			this.flushed = true;	
		}
	}
}
