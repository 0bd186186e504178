package prirono.collections.util;

/**
 * Iteration over the entries of a map: next()/nextKey() step to the next key, nextValue() to the
 * next value, and getValue() (also currentValue(), value()) gives the value of the current entry.
 * An implementation gives getValue() or currentValue().
 */
public interface IMapIterator extends IIterator {
    Object nextValue();

    default Object getValue() {
        return currentValue();
    }

    default Object currentValue() {
        return getValue();
    }

    default Object value() {
        return getValue();
    }
}
