/*
 * Reads HTTP messages from a Connection by pulling its bytes into a private buffer that a
 * HeaderParser consumes. The state field cycles between header parsing (0) and body reading (1)
 * and ends at 2 once input is exhausted; parseHeaders moves from 0 to 1 when the parser enters a
 * body mode, and read returns to 0 when the parser signals the body's end. At end of input the
 * operation finishes as closed if the source has shut down, or fails with code 40103 if unparsed
 * bytes remain; syntax errors fail it with 40104. A caller's read handler is reached through
 * resumeHandler on the source, and dispatchReadHandler drops any handler that is invoked but does
 * not read.
 */
package prirono;

import prirono.util.OctoBuffer;

public final class ReadHttpHeadersOperation extends BaseOperation implements Handle {
	private final Connection source;
	private final HeaderParser parser;
	/* 0: reading headers, 1: reading body, 2: end of input reached */
	private int state = 0;
	private final OctoBuffer buffer = new OctoBuffer();

	@Override
	public int read(final OctoBuffer data) {
		// The default cap is 100000 bytes.
		return read(data, 100000);
	}

	@Override
	public int read(final OctoBuffer data, final int maxLen) {
		int c;
		int val = 0;
		if (state != 1) {
			val = -1;
		} else if (maxLen >= 0) {
			this.reading = true;
			try {
				c = parser.readBody(data, maxLen);
			} catch (final prirono.util.ProtocolException e) {
				this.fail(40104);
				return val;
			}
			// Positive means body bytes were copied, negative means the body ended and the next
			// header may follow, and zero means nothing was available yet.
			if (c > 0) {
				val = c;
			} else if (c < 0) {
				// Any bytes left in the buffer belong to the next message, which hasPending
				// reports.
				this.hasPending = !buffer.isEmpty();
				state = 0;
				val = -1;
			} else {
				this.hasPending = false;
				// endOfInput is set only by readInto when the source returns -1.
				if (this.endOfInput) {
					state = 2;
					if (source.isShutDown()) {
						this.finish(closedTask(source, "socket"));
					} else if (!buffer.isEmpty()) {
						this.finish(failureTask(40103));
					}
					// Only parser mode 1 turns the end of input into -1; in other modes the call
					// returns 0.
					if (parser.mode() == 1) {
						val = -1;
					}
				}
			}
		}
		return val;
	}

	/**
	 * Returns null outside state 0; a parsed header with parser mode 0 leaves the state at 0,
	 * while any other mode moves to body reading.
	 */
	public HttpHeader parseHeaders(final boolean returnParsedOnEndOfInput) {
		HttpHeader nextHeader;
		if (state != 0) {
			nextHeader = null;
		} else {
			this.reading = true;
			try {
				nextHeader = parser.parse(returnParsedOnEndOfInput);
			} catch (final prirono.util.ProtocolException e) {
				Log2.log("Shutting down " + this + " due to bad header syntax: " + e.getMessage(), 15, "OpRdHdrs");
				this.fail(40104);
				return null;
			}
			if (nextHeader != null) {
				if (parser.mode() != 0) {
					state = 1;
				}
				hasPending = !buffer.isEmpty();
			} else {
				this.hasPending = false;
				if (this.endOfInput) {
					state = 2;
					if (source.isShutDown()) {
						this.finish(closedTask(source, "socket"));
					} else if (!buffer.isEmpty()) {
						this.finish(failureTask(40103));
					}
				}
			}
		}
		return nextHeader;
	}

	/**
	 * Responses with status 199 or lower are logged and skipped, so a 100 followed by a 200
	 * returns the 200; the loop also stops on null, on a request header, or once state leaves 0.
	 */
	public HttpHeader readHeaders(final boolean remaining) {
		while (true) {
			final HttpHeader nextHeader = this.parseHeaders(remaining);
			if (state == 0 && nextHeader instanceof HttpResponseHeader) {
				final HttpResponseHeader hlh = (HttpResponseHeader) nextHeader;
				if (hlh.getStatusCode() <= 199) {
					Log2.log("Ignoring " + hlh.getStatusLine() + " from " + source, 15, "OpRdHdrs");
				} else {
					return nextHeader;
				}
			} else {
				return nextHeader;
			}
		}
	}

	/**
	 * Registered with the source as a close listener in the constructor.
	 */
	private final Runnable readTask = new SourceCloseTask(this);

	private boolean endOfInput = false;

	@Override
	public boolean hasReadHandler() {
		return readHandler != null;
	}

	private ReadHandler readHandler = null;

	@Override
	public void unsetReadHandler(final ReadHandler readEventHandler) {
		// A null argument, no current handler, or the current handler unsets it; any other handler
		// only causes a log line.
		if (readEventHandler == null || readHandler == null || readHandler == readEventHandler) {
			this.reading = true;
			readHandler = null;
			if (source.hasReadHandler()) {
				source.unsetReadHandler(resumeHandler);
			}
		} else {
			Log2.log("Attempt to unset read handler " + readEventHandler + ", but current handler is " + readHandler,
					5, "OpRdHdrs");
		}
	}

	@Override
	public void setReadHandler(final ReadHandler readEventHandler) {
		// Ignored once the operation has finished; the read trigger fires right after registration
		// so already buffered data can be handled.
		if (!isFinished()) {
			if (readHandler != null && readHandler != readEventHandler) {
				Log2.log(readHandler + " already interested in reading " + this + ". Discards in favor of "
						+ readEventHandler, 5, "OpRdHdrs");
			}
			this.readHandler = readEventHandler;
			source.setReadHandler(resumeHandler);
			input.trigger();
		}
	}

	/**
	 * reading is cleared before the call and set again by any read, parse or unset, so a handler
	 * that neither reads nor is replaced is unset to avoid being called in a loop. Returns whether
	 * a handler was present.
	 */
	boolean dispatchReadHandler() {
		if (readHandler != null) {
			final ReadHandler h = readHandler;
			this.reading = false;
			h.onReadable();
			if (this.reading || h != readHandler) {
			} else {
				Log2.log("Read handler " + h + " did not justify invocation for " + this + " and will be unset", 5,
						"OpRdHdrs");
				readHandler = null;
				source.unsetReadHandler(resumeHandler);
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return "OperationReadHttpHeaders ( " + source.getRemoteAddress() + " -> " + source.getLocalAddress() + " )";
	}

	public ReadHttpHeadersOperation(final Connection source, final boolean strictSyntax) {
		this(source, strictSyntax, 65536);
	}

	public ReadHttpHeadersOperation(final Connection source, final boolean strictSyntax, final int maxHeadersSize) {
		super(source.getComponent());
		// maxHeadersSize must be positive; it is passed on to the parser.
		if (maxHeadersSize <= 0) {
			Assert.require(false,
					"prirono.syncexec2.operations.OperationReadHttpHeaders.java(OperationReadHttpHeaders.java:73)");
		}
		attach(source);
		this.source = source;
		source.addCloseListener(readTask);
		// The parser reads from the same buffer that readInto fills.
		parser = new HeaderParser(buffer, strictSyntax, maxHeadersSize);
		this.onShutdown(new HeaderReaderCleanup(this));
	}

	/**
	 * A -1 from the source stops listening for reads and records end of input for the next parse
	 * or read.
	 */
	int readInto(final int maxLen) {
		final int len = source.read(buffer, maxLen);
		if (len == -1) {
			source.unsetReadHandler(resumeHandler);
			endOfInput = true;
		}
		return len;
	}

	/**
	 * True at end of input or while bytes from a finished part remain buffered.
	 */
	boolean isDone() {
		return endOfInput || hasPending;
	}

	private final ReadHandler resumeHandler = new SourceReadHandler(this);
	private boolean hasPending = false;

	/**
	 * Set by every read attempt and checked by dispatchReadHandler.
	 */
	private boolean reading = false;

	private final ReadTrigger input = new HeaderReadTrigger(this, this);

	public int getState() {
		return state;
	}
}
