/*
 * Buffers outgoing bytes for a socket transport and, when chunked, frames them in HTTP chunked
 * transfer encoding. Writers call getIndexFrom, which sizes the chunk in prepareChunk, copies what
 * fits into the buffer, and in flushPending drains the buffer to the transport, sending a large
 * remainder directly once the buffer is empty. The object registers itself as the transport's
 * listener while it holds a writer or buffered bytes, and the transport then calls release, which
 * drives the writer until a write stalls. reset ends a chunked stream with a zero-length chunk and
 * calls onFinished.
 */
package prirono;

import prirono.util.OctoBuffer;
import prirono.util.OctoReader;

public abstract class AbstractChunkedWriter extends ChannelBase
implements SocketEndpoint, Releasable {

	/**
	 * Set when the transport accepted nothing; this ends the writer loop in release.
	 */
	private boolean wroteAll; 
	private Releasable writer; 
	private boolean registered;

	/**
	 * Bytes of the current call taken so far: first those buffered, then those sent directly are
	 * added; getIndexFrom returns it.
	 */
	private int pendingLength; 
	/**
	 * Bytes of the current call that did not go into the buffer and are left for a direct
	 * transport write.
	 */
	private int pendingRemainder;
	private boolean finished = false;
	private boolean headerWritten = false; // chunks are appended by a preceding crlf
	private int chunkLimit = Integer.MAX_VALUE; // size written into the three-char chunk header
	private int chunkRemaining = 0; // remaining bytes for this chunk

	protected final SocketEndpoint transport;
	/**
	 * While this is at or beyond buffer.getOffset(), the three digits are still unsent and may be
	 * rewritten.
	 */
	private long chunkHeaderPos; // point to a hex number (three chars)
	protected final OctoBuffer buffer; 
	private final int capacity;
	private final boolean chunked;

	/**
	 * The writer is cleared even when a different listener is passed; the mismatch is only logged.
	 */
	@Override public final void removeListener(final Releasable listener) {
		if (this.writer != null) {
			if (this.writer != listener && listener != null) {
				Log2.write("Attempt to unset write handler "+listener+", but current handler is "+this.writer, 5, "BWriter");
			}
			this.writer = null;
			updateInterest();
		}
	}

	@Override public final void reset() {
		if (!this.finished && isWritable()) {
			this.finished = true;
			this.writer = null;
			this.registered = false;
			this.transport.removeListener((Releasable) null);
			detachFrom(this.transport);
			if (this.chunked) {
				// A chunk whose announced size was not fully written cannot be closed properly, so
				// the lifecycle is shut down instead of writing the terminator.
				if (this.chunkRemaining > 0 ) { 
					Log2.write("Wrote FIN with "+this.chunkRemaining+" bytes yet in the last started chunk of "+this, 5, "disHTTPreq");
					this.transport.flush();
					this.lifecycle.shutdown(statusOf(40025));
					return;
				} 
				// Data of the previous chunk still needs its closing CRLF before the final "0"
				// CRLF CRLF.
				if (this.headerWritten) {
					this.buffer.writeCrLf();
				}
				this.buffer.writeByte(0x30); // zero for a chunk with zero length
				this.buffer.writeCrLf();
				this.buffer.writeCrLf(); // no trailers
			}
			onFinished(); // write the buffer
		}
	}

	@Override public final void addListener(final Releasable listener) {
		if (this.writer != null && this.writer!=listener ) {
			Log2.write(this.writer+" already interested in writing "+this+". Discards in favor of "+listener, 5, "BWriter");
		}
		if (!this.finished && isWritable()) {
			this.writer = listener; 
			updateInterest();
		}
	}

	/**
	 * Keeps the transport registration in step with the need to write; the registered flag
	 * prevents adding or removing twice.
	 */
	private void updateInterest() {
		if ((this.writer != null || (!this.buffer.isEmpty())) && isWritable()) {
			if (!this.registered) {
				this.transport.addListener(this);
				this.registered = true;
			}
		} else {
			if (this.registered) {
				this.transport.removeListener(this);
				this.registered = false;
			}
		}
	}

	/**
	 * Decides how many of desiredBytes go into the buffer (pendingLength) and how many are left
	 * over (pendingRemainder), opening or enlarging a chunk first; returns false when nothing is
	 * to be buffered.
	 */
	private boolean prepareChunk(int desiredBytes) {
		int availableBytes;
		boolean canWriteBytes = true;
		if (desiredBytes == 0 || this.finished || isClosed()) {
			// Perform nothing
			this.pendingLength = 0;
			this.pendingRemainder = 0;
			canWriteBytes = false;
		} else {
			// Example: chunkLimit 100, chunkRemaining 20, desiredBytes 50 gives extraBytes min(30,
			// 3995) = 30, so chunkRemaining becomes 50 and the header is rewritten as 130.
			if (desiredBytes > this.chunkRemaining && this.chunkLimit < 2047 && this.chunkHeaderPos >= this.buffer.getOffset()) {
				// the current chunk header is still buffered, so the chunk can be enlarged
				int extraBytes = Math.min(desiredBytes-this.chunkRemaining, 4095-this.chunkLimit);
				this.chunkRemaining += extraBytes;
				writeChunkHeader(extraBytes+this.chunkLimit);
			}
			if (this.chunkRemaining == 0) {
				if (this.headerWritten) {
					this.buffer.writeCrLf();
				}
				// Sizes up to 4095 fit the three reserved hex digits and stay enlargeable; larger
				// sizes are written in full, and chunkLimit MAX_VALUE blocks any enlargement.
				if (desiredBytes <= 4095) {
					this.chunkHeaderPos = this.buffer.reserve(3);
					writeChunkHeader(desiredBytes);
				} else {
					this.buffer.writeUtf8(Integer.toHexString(desiredBytes));
					this.chunkLimit = Integer.MAX_VALUE;
				}
				this.buffer.writeCrLf();
				this.chunkRemaining = desiredBytes;
				this.headerWritten = true;
			} else {
				desiredBytes = Math.min(desiredBytes, this.chunkRemaining);
			}

			// Large writes on an empty buffer bypass the buffer and go straight to the transport
			if (desiredBytes >= 128 && this.buffer.isEmpty()) {
				availableBytes = 0;
			} else {
				availableBytes = Math.min(desiredBytes,Math.max(0, this.capacity-this.buffer.size()));
				if (this.chunked) this.chunkRemaining -= availableBytes;
			}
			this.pendingLength = availableBytes;
			this.pendingRemainder = desiredBytes-availableBytes;
			if (this.pendingLength == 0) canWriteBytes = false;
		} 
		return canWriteBytes;
	}

	/**
	 * Returns true only when a remainder exists and the buffer is empty, telling getIndexFrom to
	 * write the remainder directly; if the transport stops taking buffered bytes, wroteAll is set
	 * instead.
	 */
	private boolean flushPending() {
		boolean more = false;
		if (!this.finished && !isClosed()) {
			if (this.pendingRemainder != 0) {
				do { 
					if (this.buffer.isEmpty()) {
						return true;
					}
				} while (this.transport.getIndex(this.buffer) > 0);
				this.wroteAll = true;
			}
			updateInterest();
		}
		return more;
	}

	/**
	 * Writes as much as possible and returns amount consumed from this buffer.
	 */
	@Override public final int getIndex(final OctoReader sourceData) {
		return getIndexFrom(sourceData, sourceData.size());
	}

	/**
	 * Consume as much from sourceData as possible and fill buffer with that. 
	 * Also flush the buffer onto our transport. 
	 * @return the number of bytes consumed
	 */
	@Override public final int getIndexFrom(final OctoReader sourceData, int maxToWrite) {
		if (prepareChunk(Math.min(maxToWrite, sourceData.size())))
			this.buffer.fillTo(sourceData, this.pendingLength);
		if (flushPending()) {
			int currentIndex = this.transport.getIndexFrom(sourceData, this.pendingRemainder);
			advance(currentIndex);
		}
		return this.pendingLength;
	}

	/**
	 * In non-chunked mode chunkRemaining is MAX_VALUE and never decremented, so prepareChunk never
	 * opens or enlarges a chunk.
	 */
	public AbstractChunkedWriter(final OctoBuffer buf, final SocketEndpoint transport, final boolean chunked) {
		super(transport.address());
		this.transport = transport;
		this.buffer = buf;
		this.capacity = transport.size();
		this.chunked = chunked;
		if (!chunked) {
			this.chunkRemaining = Integer.MAX_VALUE;
		}
		attachTo(transport);
		updateInterest();
	}
	
	/**
	 * A zero count from the transport means it is full, which stops release from calling the
	 * writer again.
	 */
	private void advance(int amount) {
		if (amount == 0) {
			this.wroteAll = true;
		} else {
			if (this.chunked) this.chunkRemaining -= amount;
			this.pendingLength += amount;
		}
	}
	
	/**
	 * Called by the transport while this object is registered; it repeats writer.release() until a
	 * write stalls, and with no writer it drains the buffer, unregistering once the buffer is
	 * empty.
	 */
	@Override public final void release() {
		this.wroteAll = false;
		do {
			if (this.writer == null) { // write any remaining data
				do {
					if (this.buffer.isEmpty()) {
						updateInterest();
						return;
					}
				} while (this.transport.getIndex(this.buffer) != 0);
				return;
			}
			this.writer.release();
		} while (!this.wroteAll);
	}

	/**
	 * Fills the three digits from the right, four bits each: 300 (0x12c) puts 'c' at +2, '2' at +1
	 * and '1' at +0.
	 */
	private void writeChunkHeader(int value) {
		this.chunkLimit = value;
		for (int chunkSizeIndex=2;chunkSizeIndex>=0;--chunkSizeIndex,value>>=4) 
			this.buffer.putByteAt(this.chunkHeaderPos+chunkSizeIndex, Character.forDigit((int)(value&0xf),16));
	}

	@Override public final int size() {
		return this.capacity-10;
	}

	protected abstract void onFinished();

	@Override public abstract String toString();

	/**
	 * Drops the writer and unregisters from the transport unless buffered bytes remain.
	 */
	@Override protected final void onReset() {
		this.writer = null;
		updateInterest();
	}

}
