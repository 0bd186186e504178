/*
 * An interface with no members, usable only as a type marker.
 */
package prirono.util;

public interface DataChunk {
}
