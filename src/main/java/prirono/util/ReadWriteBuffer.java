/*
 * Joins ByteReader reading and WriteBuffer writing in one type.
 */
package prirono.util;

public interface ReadWriteBuffer extends ByteReader, WriteBuffer {
}
