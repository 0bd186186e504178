/*
 * Declares a final class with no fields, methods or constructors of its own.
 */
package prirono;

public final class EmptyHolder {
}
