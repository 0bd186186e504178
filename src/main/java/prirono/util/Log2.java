/*
 * Abstract base type with no members, extended by Log2Impl.
 */
package prirono.util;

public abstract class Log2 {
}
