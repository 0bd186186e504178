/*
 * Builds two GroupParams constants once, at class load, from fixed 64-bit and 32-bit words written
 * into a single OctoBuffer. Each BigInteger is taken from the bytes the buffer reports as readable
 * at that moment, so the order of the writes and reads fixes every value. Three numbers form
 * primary and three more form secondary, and both are then shared as public static final fields.
 * The words are opaque constants and must be kept exactly as written.
 */
package prirono;

import java.math.BigInteger;

import prirono.util.OctoBuffer;

public final class KeyParams {
	public final static GroupParams primary;
	public final static GroupParams secondary;
	static {
		// The initial capacity of 128 matches the sixteen 8-byte words written first.
		final OctoBuffer b = new OctoBuffer(128);
		b.writeLong(-180333646061432279L);
		b.writeLong(5971573665579197671L);
		b.writeLong(-715589301937683456L);
		b.writeLong(-4386999164965149079L);
		b.writeLong(4998221677599611197L);
		b.writeLong(-8261577814844261840L);
		b.writeLong(-663265728906428101L);
		b.writeLong(-9215151607117356873L);
		b.writeLong(7753316905856770024L);
		b.writeLong(322869539762060201L);
		b.writeLong(-2882664649969878185L);
		b.writeLong(-1745522374288145157L);
		b.writeLong(-8937723566892056011L);
		b.writeLong(6058284976715265653L);
		b.writeLong(-887724377323671566L);
		b.writeLong(2450830787831398855L);
		// Signum 1 makes the bytes read as an unsigned magnitude, so a set top bit in the first
		// byte still yields a positive number.
		BigInteger a1 = new BigInteger(1, b.readableBytes());
		// One int and two longs add 20 bytes before the next value is taken.
		b.writeInt(-1755295601);
		b.writeLong(1523074072778553730L);
		b.writeLong(-6707122033226408715L);
		BigInteger a2 = new BigInteger(1, b.readableBytes());
		b.writeLong(-585009979889861154L);
		b.writeLong(-3765946775845185607L);
		b.writeLong(8760820397034367618L);
		b.writeLong(-479831224139414937L);
		b.writeLong(5861812660530862415L);
		b.writeLong(-1841683005144255415L);
		b.writeLong(1617113221819799059L);
		b.writeLong(-5201928931874658591L);
		b.writeLong(4329782830599802152L);
		b.writeLong(-2259771143404411275L);
		b.writeLong(-7967250924714712779L);
		b.writeLong(7129756085476467771L);
		b.writeLong(-3700567192621707127L);
		b.writeLong(-6303948894402928890L);
		b.writeLong(-7887097766340766427L);
		b.writeLong(7206124699331283242L);
		BigInteger review = new BigInteger(1, b.readableBytes());
		// primary is assigned before any bytes for secondary are written; the same buffer is
		// reused for them.
		primary = new GroupParams(a1, a2, review);
		// Eight longs, 64 bytes, precede the first value for secondary.
		b.writeLong(-241361706359272774L);
		b.writeLong(2805686454390248045L);
		b.writeLong(-5730636604317643490L);
		b.writeLong(-5430768357964638290L);
		b.writeLong(140556694466751990L);
		b.writeLong(3752560485473487259L);
		b.writeLong(-3669542210063724207L);
		b.writeLong(-4772620542318924265L);
		a1 = new BigInteger(1, b.readableBytes());
		b.writeInt(-1775313460);
		b.writeLong(3935225296602926822L);
		b.writeLong(-5286901773226854203L);
		a2 = new BigInteger(1, b.readableBytes());
		b.writeLong(7459211894207607886L);
		b.writeLong(-1649925202676698711L);
		b.writeLong(-6128760343800623772L);
		b.writeLong(-8749617571601900642L);
		b.writeLong(3819909493151750679L);
		b.writeLong(-8040698648852077810L);
		b.writeLong(2026727813382251018L);
		b.writeLong(7800637322654469284L);
		review = new BigInteger(1, b.readableBytes());
		secondary = new GroupParams(a1, a2, review);
	}
}
