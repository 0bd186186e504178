/*
 * Exposes one short value and one int value through getters.
 */
package prirono;

public interface ShortIntValues {
    short getShortValue();
    int getIntValue();
}
