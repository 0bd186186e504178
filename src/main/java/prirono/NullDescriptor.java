/*
 * ShortIntValues whose int, short and long values are all zero, with null texts and a false flag
 * fixed at construction.
 */
package prirono;

public final class NullDescriptor implements ShortIntValues {

	public final String text1;
	public final String text2;
	public final String text3;
	public final boolean flag;

	@Override
	public final int getIntValue() {
		return 0;
	}

	@Override
	public final short getShortValue() {
		return 0;
	}

	public final long getLongValue() {
		return 0;
	}
	public NullDescriptor() {
		this.flag = false;
		this.text1 = null;
		this.text2 = null;
		this.text3 = null;
	}
}
