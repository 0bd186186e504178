/*
 * An empty marker type; ByteTarget extends it, so every target is a sink.
 */
package prirono.util;

public interface ByteSink {
}
