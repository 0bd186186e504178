/*
 * An empty interface with no members; it only names a type.
 */
package prirono;

public interface Element {
}
