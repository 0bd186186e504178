/*
 * An empty interface with no methods, usable only as a type.
 */
package prirono;

public interface NodeKind {
}
