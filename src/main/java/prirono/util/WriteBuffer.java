/*
 * Marker interface with no methods of its own.
 */
package prirono.util;

public interface WriteBuffer {
}
