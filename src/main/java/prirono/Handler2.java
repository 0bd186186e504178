/*
 * Marker interface that extends BufferConsumer without adding members of its own.
 */
package prirono;

public interface Handler2 extends BufferConsumer {
}
