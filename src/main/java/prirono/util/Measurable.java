package prirono.util;

/**
 * Something with a size.
 */
public interface Measurable {
}
