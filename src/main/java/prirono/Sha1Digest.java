/*
 * SHA-1 on top of BlockDigest: initState clears the byte counters and loads the standard initial
 * hash values, and processBlock compresses the 16 buffered words into the five state fields.
 */
package prirono;

/**
 * SHA-1 message digest.
 */
public final class Sha1Digest extends BlockDigest {

	@Override
	public void initState() {
		resetState();
		state0 = 0x67452301;
		state1 = 0xefcdab89;
		state2 = 0x98badcfe;
		state3 = 0x10325476;
		state4 = 0xc3d2e1f0;
	}

	/**
	 * Processes the 16 buffered words as one SHA-1 block.
	 */
	@Override
	final void processBlock() {
		int a = state0;
		int b = state1;
		int c = state2;
		int d = state3;
		int e = state4;

		// Expands the 16 block words to 80, which is why the constructor asks for an 80-entry
		// words array.
		for (int i = 16; i < 80; i++) {
			words[i] = rotateLeft(words[i - 3] ^ words[i - 8] ^ words[i - 14] ^ words[i - 16], 1);
		}

		// Rounds 0-19, 20-39, 40-59 and 60-79 each use their own mixing function and added
		// constant.
		for (int i = 0; i < 80; i++) {
			int t = rotateLeft(a, 5) + e + words[i] + (i < 20 ? (b & c | ~b & d) + 0x5a827999
					: i < 40 ? (b ^ c ^ d) + 0x6ed9eba1 : i < 60 ? (b & c | b & d | c & d) - 0x70e44324
							: (b ^ c ^ d) - 0x359d3e2a);
			e = d;
			d = c;
			c = rotateLeft(b, 30);
			b = a;
			a = t;
		}
		state0 += a;
		state1 += b;
		state2 += c;
		state3 += d;
		state4 += e;
	}

	public Sha1Digest() {
		// 20 is the digest length in bytes.
		super(80, 20);
	}
}
