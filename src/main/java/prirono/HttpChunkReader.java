package prirono;

import prirono.util.OctoBuffer;
import prirono.util.OctoReader;
import prirono.util.ProtocolException;

/**
 * Implements consuming http chunked data from a buffer.
 */
final public class HttpChunkReader {

	private static final byte[] doubleCrlf = {13,10,13,10};
	private static final byte[] crlf = {13,10};

	private int state = 0; // 0: parse chunk. 1: read data. 2: read trailer
	private int chunkRemaining = 0;
	/**
	 * Set once the trailer step has seen that the buffer does not start with a bare CRLF, so that
	 * check is not repeated on later calls.
	 */
	private boolean crlfSkipped = false;
	private int scanOffset = 0; // index from which the next search for a CRLF or double CRLF
	// starts, so data that was already scanned is not scanned again
	
	/**
	 * Parses the chunk size line up to its CRLF.
	 * @param len length of the chunk size line before the CRLF
	 * @return value of the chunk size
	 * @throws ProtocolException if the chunk size is not parseable
	 */
	private int readChunkSizeLine(OctoReader buf, int len) throws ProtocolException {
		int rc;
		String head = buf.readString(len);
		try {
			// Chunk extensions after ';' are ignored. The size is hex; e.g. "1a;name=x" gives 26.
			int index = head.indexOf(';');
			String size = head;
		    if (index > 0) {
		        size = head.substring(0, index);
		    } 
		    rc = Integer.parseInt(size.trim(), 16);
		    // parseInt with radix 16 accepts a leading '-', so negative sizes need this separate
		    // check.
		    if (rc < 0) throw new ProtocolException("Chunk size cannot be negative: "+head);
		} catch (NumberFormatException e) {
		    throw new ProtocolException("Error parsing chunk size: "+head);
		}
		return rc;
	}

	private boolean readChunkHeader() throws ProtocolException {
		boolean found = false;
		if (this.state != 0) Assert.checkAt(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:155)");
		// The size line ends at the first CRLF. readString consumes the line and skip(2) then
		// consumes the CRLF.
		final int index = this.buffer.indexOf(crlf, this.scanOffset);
		if (index > -1) {
			this.scanOffset = 0;
		    this.chunkRemaining = readChunkSizeLine(this.buffer, index);
		    this.buffer.skip(2L);
			found = true;
			// A zero-size chunk ends the data; a bare CRLF or trailer fields follow.
			if (this.chunkRemaining == 0) {
				this.chunkRemaining = 256;
				this.state = 2;
			} else {
				this.state = 1;
			}
		} else { // no CRLF found
			// The next search starts two bytes before the end, so a CRLF split across reads is
			// still found. More than ten buffered bytes with no CRLF fail as an unparseable size
			// line.
			this.scanOffset = this.buffer.size()-2;
			if (this.scanOffset>8) throw new ProtocolException("Could not parse chunk size.");
		}
		return found;
	}

	private int readChunkData(OctoBuffer out, int remaining) throws ProtocolException {
		int offset = 0;
		if (this.state != 1) Assert.checkAt(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:128)");
		if (remaining < 0) Assert.checkAt(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:129)");
		// Copies no more than both the chunk's remaining size and the caller's limit.
		int toRead = Math.min(this.chunkRemaining, remaining);
		if (toRead > 0) {
			offset = out.fillTo(this.buffer, toRead);
			this.chunkRemaining -= offset;
		}
		// The CRLF after the data is checked only once both bytes are buffered. Otherwise the
		// state stays 1 and a later call checks again.
		if ((this.chunkRemaining == 0) && (this.buffer.size()>1)) {
		    // data block end check
			if (this.buffer.readByte() != 13 || this.buffer.readByte() != 10) {
		        throw new ProtocolException("Chunk not terminated by CRLF");
		    }
		    this.state = 0;
		}
		return offset;
	}

	/** 
	 * @return true if the end of the chunked data or its trailer was consumed
	 * @throws ProtocolException 
	 */
	private boolean readChunkTrailer(HttpHeader header) throws ProtocolException {
		if (this.state != 2) Assert.checkAt(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:89)");
		// Without trailer fields, the data ends with a bare CRLF right after the zero-size line.
		if ((!this.crlfSkipped) && (this.buffer.size()>1)) {
			int charAt1 = this.buffer.getUnsignedByte(0);
			int charAt2 = this.buffer.getUnsignedByte(1);
			if (charAt1 == 13 && charAt2 == 10) {
				this.buffer.skip(2L);
				this.crlfSkipped = false;
				this.state = 0;
				return true;
			} else {
				this.crlfSkipped = true;
			}
		}
		boolean foundTrailer = false;
		// Otherwise the trailer fields end at a blank line, and the block up to and including the
		// double CRLF goes to the header.
		final int indexOf = this.buffer.indexOf(doubleCrlf, this.scanOffset);
		if (indexOf > -1) {
			OctoReader trailerInfo = new OctoBuffer(this.buffer.readBytes2(indexOf+4));
			this.scanOffset = 0;
			this.crlfSkipped = false;
			this.state = 0;
			header.readTrailers(trailerInfo);
			foundTrailer = true;
		} else {
			// Backs off four bytes so a double CRLF split across reads is still found.
			this.scanOffset = this.buffer.size() - 4;
		}
		return foundTrailer;
	}

	public HttpChunkReader(OctoReader buffer) {
		this.buffer = buffer; 
	}

	private OctoReader buffer;

	/** 
	 * Append chunk data to other and consume data needed to produce that data. 
	 * @return zero if not enough data are available, -1 at end, >0 for length of updated data
	 */
	public int read(OctoBuffer out, int maxLen, HttpHeader header) throws ProtocolException {
		int resultLen = 0;
		if (maxLen < 0) Assert.checkAt(false, "prirono.http.HttpChunkReader.java(HttpChunkReader.java:57)");
		// Loops only while each step made progress and input remains.
		boolean moreData = !this.buffer.isEmpty();
		int len = 0;
		while (moreData) {
			switch (this.state) {
			case 0: moreData = readChunkHeader(); break;
			case 1:
				int added = readChunkData(out, maxLen);
				maxLen -= added;
				len += added;
				moreData = (added>0) || (this.state != 1); // to prevent looping when called with maxLen==0
				break;
			case 2: 
				// Data gathered in this call is returned first, and the trailer is handled on a
				// later call.
				if (len != 0) return len; // trailer does not change the actual data
				if (readChunkTrailer(header)) resultLen = -1;
				return resultLen;
			default: break;
			}
			moreData = moreData && (!this.buffer.isEmpty());
		}
		resultLen = len;
		return resultLen;
	}

}
