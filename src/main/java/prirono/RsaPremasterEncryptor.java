/*
 * Wraps another premaster source and RSA-encrypts its secret with PKCS#1 block type 1 before
 * writing it to a target. Reading, skipping and closing pass straight to the delegate; only
 * outputLength and generatePremaster depend on the key.
 */
package prirono;

import java.math.BigInteger;

import prirono.util.ByteTarget;
import prirono.util.Check;

/**
 * Encrypts the premaster secret of a delegate with an RSA key.
 */
public final class RsaPremasterEncryptor extends PremasterSource {
	private final PremasterSource delegate;
	private final RsaKey key;
	private final boolean server;

	public RsaPremasterEncryptor(PremasterSource delegate, RsaKey key) {
		this(delegate, key, false);
	}

	public RsaPremasterEncryptor(PremasterSource delegate, RsaKey key, boolean rsaVersion) {
		this.delegate = delegate;
		this.key = key;
		this.server = rsaVersion;
	}

	@Override public int skipBytes(final int len) {
		return delegate.skipBytes(len);
	}

	@Override public void close() {
		delegate.close();
	}

	@Override public int readInto(final byte[] buf, final int off, final int len) {
		return delegate.readInto(buf, off, len);
	}
	
	/**
	 * Modulus length in whole bytes, rounded up: a 2048-bit modulus gives 256, and 2049 bits give
	 * 257.
	 */
	@Override public int outputLength() {
		return Check.ceilDiv(key.modulus().bitLength(), 8);
	}

	@Override public void generatePremaster(final ByteTarget target) {
		// The block is one byte shorter than the modulus length. When encodeBlock returns null,
		// nothing is written to the target.
		final byte[] block = RsaPkcs1.encodeBlock(1, delegate.secret(), outputLength()-1);
		if (block != null) {
			// The key is applied to the block as an unsigned number, and the result is copied into
			// the target at the full modulus length.
			RsaPkcs1.copyBlock(RsaPkcs1.applyKey(new BigInteger(1, block), key, server), target, outputLength());
		}
	}
	
}
