/*
 * ShortIntValues that carries no data and reports zero for both values.
 */
package prirono;

public final class EmptyValues implements ShortIntValues {
    /** The "no data". */
    public final byte[] data = null;
    @Override
    public final short getShortValue() {return 0;}
    @Override
    public final int getIntValue() {return 0;}
}
