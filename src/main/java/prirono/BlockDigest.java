package prirono;

/**
 * 
 * Digest implementation for algorithms that use the Merkle-Damgård structure,
 * perform
 * their processing in blocks of 16 integers and use a 8-element state vector.
 */
public abstract class BlockDigest extends ReusableHasher {
	@Override
	public final int update(byte[] bytes, int offset, int length) {
		// Feeds single bytes until the partial word is complete, then packs four bytes at a time.
		// Up to four trailing bytes go back through updateByte.
		final int end = offset + length;
		while (byteCount != 0) {
			if (offset >= end)
				return length;
			updateByte(bytes[offset]);
			offset++;
		}
		while (offset + 4 < end) {
			// Big-endian: bytes 01 02 03 04 give the word 0x01020304.
			int d = ((bytes[offset++] & 0xff) << 24) | ((bytes[offset++] & 0xff) << 16)
					| ((bytes[offset++] & 0xff) << 8) | (bytes[offset++] & 0xff);
			totalBytes += 4;
			addWord(d);
		}
		while (offset < end)
			updateByte(bytes[offset++]);
		return length;
	}

	@Override
	public final int updateByte(final int b) {
		totalBytes++;
		// The first byte of a word goes to bits 24..31 and the fourth byte to bits 0..7.
		wordBuffer |= (b & 0xFF) << ((3 - byteCount) * 8);
		byteCount++;
		if (byteCount == 4) {
			addWord(wordBuffer);
			byteCount = 0;
			wordBuffer = 0;
		}
		return 1;
	}

	final void addWord(final int w) {
		// Every 16 words form one block. The block is processed and the count restarts at zero.
		words[wordCount++] = w;
		if (wordCount == 16) {
			processBlock();
			wordCount = 0;
		}
	}

	/**
	 * Word array used when processing; the first 16 entries hold the current
	 * block. Think of it as additional local variables.
	 */
	final int[] words;

	BlockDigest(int wordCount, int digestLength) {
		super(digestLength, digestLength);
		words = new int[wordCount];

		initState();
	}

	@Override
	public final int digest(byte[] dest, int start) {
		final int len = totalBytes;

		// Pads with 0x80, then zero words up to word 14. If word 15 was already used, the padding
		// fills a whole block first, and 14 words are padded in the next.
		updateByte(0x80);
		if (byteCount != 0)
			addWord(wordBuffer);
		while (wordCount != 14)
			addWord(0);

		// Message length in bits, taken from a 32-bit byte count.
		words[14] = len >>> 29;
		words[15] = len << 3;
		processBlock();

		writeInt(dest, start + 0, state0);
		writeInt(dest, start + 4, state1);
		writeInt(dest, start + 8, state2);
		writeInt(dest, start + 12, state3);
		writeInt(dest, start + 16, state4);

		// Writes 20, 28 or 32 bytes. Any other maxLength fails the check.
		if (maxLength != 20) {
			writeInt(dest, start + 20, state5);
			writeInt(dest, start + 24, state6);
			if (maxLength != 28) {
				writeInt(dest, start + 28, state7);
				if (maxLength != 32) {
					Assert.check(false, "prirono.crypto.java.SHA32.java(SHA32.java:111)"); //$NON-NLS-1$
				}
			}
		}

		// The state is reset after writing, so the same instance can hash the next message.
		initState();

		return maxLength;
	}

	/**
	 * Process a 512-bit block. Write result to the state fields.
	 */
	abstract void processBlock();

	private static void writeInt(byte[] b, int offset, int n) {
		b[offset++] = (byte) (n >>> 24);
		b[offset++] = (byte) (n >>> 16);
		b[offset++] = (byte) (n >>> 8);
		b[offset++] = (byte) (n >>> 0);
	}

	/**
	 * 32-bit rotation
	 */
	static int rotateLeft(int n, int b) {
		return (n << b) | (n >>> (32 - b));
	}

	int state0, state1, state2, state3, state4, state5, state6, state7;

	// The variables below are used for calculations while updating
	private int wordBuffer; // The current word being read
	private int wordCount; // The word number to write in words array when
							// wordBuffer is full
	private int byteCount; // The byte number to overwrite in wordBuffer

	private int totalBytes;

	protected final void resetState() {
		wordBuffer = 0;
		byteCount = 0;
		wordCount = 0;
		totalBytes = 0;
	}
}
