package prirono;

import java.math.BigInteger;
import java.security.SignatureException;

import prirono.util.ByteTarget;
import prirono.util.Check;
import prirono.util.OctoBuffer;

/** 
 * A premaster secret source that decrypts the premaster from its input using 
 * PKCS#1 padding with an RSA key.
 */
public final class RsaPremasterDecryptor extends PremasterSource {
	private final RsaKey key;
	private final boolean server;
	/**
	 * Collects the encrypted premaster written through readInto until generatePremaster turns it
	 * into a number.
	 */
	private final OctoBuffer input = new OctoBuffer();
	
	public RsaPremasterDecryptor(RsaKey key) {
		this(key, false);
	}
	
	public RsaPremasterDecryptor(RsaKey key, boolean rsaVersion) {
		this.key = key;
		this.server = rsaVersion;
	}

	@Override
	public int outputLength() {
		// The decrypted premaster is always 48 bytes.
		return 48;
	}
	
	@Override
	public int readInto(final byte[] buf, final int off, final int len) {
		return input.writeBytes(buf, off, len);
	}
	
	@Override
	public int skipBytes(int len) {
		return len;
	}
	
	@Override
	public void generatePremaster(ByteTarget target) {
		// Signum 1 reads the bytes as an unsigned number, so a first byte of 0x80 or more does not
		// make it negative.
		byte[] yb = Check.verify(RsaPkcs1.applyKey(new BigInteger(1, this.input.detachArray()), this.key, this.server));
		// Stays null when unpadding throws, so a padding failure leads to the random replacement
		// below.
		byte[] pms = null;
		try {
			pms = RsaPkcs1.unpad(yb);
		} catch (SignatureException e) {
			Log2.write("Incorrect PKCS#1 padding: "+e.getMessage(), 10, "RSAPMS");
		}
		// a missing or malformed premaster is replaced by random bytes instead of failing
		if (pms == null || pms.length != 48) {
			pms = new byte[48];
			RandomSource.instance().secureRandom().nextBytes(pms);
		}
		target.accept(pms);
	}
	
	@Override
	public void close() { /* nop */ }
}
