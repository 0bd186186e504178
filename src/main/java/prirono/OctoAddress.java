/*
 * Holds an IPv4 or IPv6 address as 4 or 16 bytes, with its text form and hash computed once at
 * construction. All constructors funnel into the byte-array constructor, which shares one array
 * for all-zero addresses and copies a caller's array only when asked. Equality compares hash
 * first, then bytes; toInetAddress creates a java.net.InetAddress lazily and caches it.
 */
package prirono;

import java.net.InetAddress;
import java.net.UnknownHostException;

import prirono.util.ArrayUtil;
import prirono.util.OctoBuffer;
import prirono.util.ProtocolException;

/** Canonical address representation with frequently used instances.
 *
 */
public final class OctoAddress {
	/**
	 * Shared by every all-zero address, so those instances hold no array of their own.
	 */
	private static final byte[] ZERO_IPV4 = new byte[4];
	private static final byte[] ZERO_IPV6 = new byte[16];
	
	public static final OctoAddress ANY = new OctoAddress(ZERO_IPV4);
	public static final OctoAddress LOOPBACK_IPV4 = new OctoAddress(127, 0, 0, 1);
	public static final OctoAddress LOOPBACK_IPV6;
	static {
		byte[] ipv6Loopback = new byte[16];
		ipv6Loopback[15] = 1;
		// The array is new, so it is passed without copying.
		LOOPBACK_IPV6 = new OctoAddress(ipv6Loopback, false);
	}

	/** the address bytes (4 for ipv4, 16 for ipv6) */
	protected final byte[] bytes;
	protected final String text;
	protected InetAddress inetAddress;
	private final int hash;
	
	/**
	 * Checks every byte and does not stop early; an empty array counts as all zero.
	 */
	private static boolean isAllZero(byte[] addr) {
		boolean res = false;
		boolean pass = true;
		for (int i = 0; i < addr.length; i++) {
			pass = pass && (addr[i] == 0);
		}
		res = pass;
		return res;
	}
	
	/**
	 * @param bytes the ip address, either 4 v4 or 16 v6 bytes
	 * @param copy set to false only if array is fresh for our use only
	 */
	public OctoAddress(byte[] bytes, boolean copy) {
		if (bytes.length != 4 && bytes.length != 16) {
			Assert.check(false, "Not an 4/16 byte OctoIP, but "+bytes.length);
		}
		// All-zero input is replaced by a shared array, so copy is ignored for it.
		if (isAllZero(bytes)) {
			this.bytes = bytes.length==4 ? ZERO_IPV4 : ZERO_IPV6;
		} else {
			this.bytes = copy ? (byte[])bytes.clone() : bytes;
		}
		// Text and hash come from the argument array, which holds the same bytes as the stored
		// one.
		this.text = AddressCodec.formatBytes(bytes);
		this.hash = AddressCodec.hashBytes(bytes);
	}

	
	/** Parses IP-address from a string */
	public OctoAddress(String textual) throws ProtocolException {
		this(AddressCodec.parseText(textual), false);
	}

	/**
	 * Keeps the given InetAddress so that toInetAddress returns it instead of building a new one.
	 */
	public OctoAddress(InetAddress inetAddress) {
		this(inetAddress.getAddress(), false);
		this.inetAddress = inetAddress;
	}
	

	/**
	 * Appends the address at the target's end and tags the written range with tag. A 16-byte form
	 * is preceded by a short of -10, and a 4-byte address whose hash has -10 in its upper bits is
	 * first converted by toIpv4Mapped. The returned length is the sum of both writes.
	 */
	public int writeTo(OctoBuffer target, int tag) {
		final long at = target.getEndOffset();
		int len = 0;
		byte[] wire = this.bytes;
		if (wire.length == 4 && (this.hash >> 16) == -10) {
			wire = AddressCodec.toIpv4Mapped(wire);
		}
		if ( wire.length == 16) len += target.writeShort(-10);
		len += target.read4(wire);
		target.setBytes(at, len, tag);
		return len;
	} 

	public OctoAddress(int ip) {
		this(AddressCodec.fromInt(ip), false);
	}

	public boolean isIpv4() {
		return this.bytes.length == 4;
	}

	/**
	 * Each int is cast to a byte, keeping only its low eight bits, so 200 is stored as -56.
	 */
	public OctoAddress(int a, int b, int c, int d) {
		this(new byte[] {(byte)a,(byte)b,(byte)c,(byte)d}, false);
	}

	public OctoAddress(byte[] bytes) {
		this(bytes, true);
	}

	/**
	 * Accepts null, then compares hash first, so differing hashes skip the byte comparison.
	 */
	public final boolean sameAddress(OctoAddress other) {
		return (other!=null) && (this.hash == other.hash) && ArrayUtil.equalBytes(this.bytes, other.bytes);
	}

	public boolean isLoopback() {
		boolean b = false;
		if (this.bytes.length == 4) {
			b = this.bytes[0] == 127;
		} else {
			b = ArrayUtil.equalBytes(this.bytes, LOOPBACK_IPV6.bytes);
		}
		return b;
	}

	/**
	 * getByAddress builds the InetAddress from the raw bytes without a name lookup; the result is
	 * cached in inetAddress.
	 */
	public InetAddress toInetAddress() {
		if (inetAddress == null) {
			try {
				inetAddress = InetAddress.getByAddress(this.bytes);
			} catch (UnknownHostException e) {
				throw new RuntimeException(e);
			}
		}
		return inetAddress;
	}

	@Override
	public int hashCode() {
		return this.hash;
	}

	/**
	 * Matches hashCode, since equal bytes give an equal hash.
	 */
	@Override
	public boolean equals(Object o) {
		boolean b = false;
		if (o instanceof OctoAddress) {
			final OctoAddress other = (OctoAddress)o;
			b = (this.hash == other.hash) && ArrayUtil.equalBytes(this.bytes, other.bytes);
		}
		return b;
	}

	@Override
	public String toString() {
		return this.text;
	}

	/**
	 * IPv6 text is wrapped in square brackets; IPv4 text is returned unchanged.
	 */
	public String toText() {
		return bytes.length == 4 ? this.text : "["+this.text+"]";
	}

}
