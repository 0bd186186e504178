/*
 * Content filter that buffers a whole message body and returns it as text with every rule applied.
 * It applies to any message with headers whose content type does not contain "MP2T". transform
 * returns null until the input's read reports the end, then decodes the collected bytes as UTF-8,
 * clears the buffer for the next message and returns the substituted text.
 */
package prirono;

import prirono.util.OctoBuffer;
import prirono.util.Strings;

public final class TemplateRewriter extends ContentFilter {
	private ReplacementRule[] rules;
	private OctoBuffer buffer;

	/**
	 * Two passes: first each rule's pattern text, then its encoded form, both replaced with the
	 * same replacement. Because the second pass runs after the first, replacement text that
	 * contains an encoded pattern is rewritten again.
	 */
	public String substitute(String data) {
		for (int i = 0; i < rules.length; i++) {
			data = Strings.replaceAll(data, rules[i].pattern().toString(), rules[i].replacement()
					.toString());
		}
		for (int i = 0; i < rules.length; i++) {
			data = Strings.replaceAll(data, rules[i].pattern().encodedForm(), rules[i].replacement()
					.toString());
		}
		return data;
	}

	@Override
	public String transform(final HttpHeader messageHeaders,
			final ReadHttpHeadersOperation input, final ReadHandler dataHandler,
			final Runnable dataEofHandler, final SocketEndpoint endpoint) {
		String returnValue = null;
		if (this.isApplicable(messageHeaders)) {
			// A negative read means the body ended, or that the input is not in its body state.
			if (input.read(buffer) < 0) {
				final String oldStuff = buffer.readUtf8();
				// Cleared so the next message starts with an empty buffer.
				buffer.clear();
				returnValue = this.substitute(oldStuff);
			}
		}
		return returnValue;
	}

	@Override
	public boolean canSkip(final HttpHeader messageHeaders) {
		// Bodies are never skipped, since they must be collected for rewriting.
		return false;
	}

	@Override
	public boolean isApplicable(final HttpHeader messageHeaders) {
		return messageHeaders != null
				&& !messageHeaders.getContentType().contains("MP2T");
	}

	public TemplateRewriter(final ReplacementRule[] rules) {
		this.rules = rules;
		buffer = new OctoBuffer();
	}
}
