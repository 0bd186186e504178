/*
 * An interface with no methods, so any class may implement it.
 */
package prirono;

public interface Table {
}
