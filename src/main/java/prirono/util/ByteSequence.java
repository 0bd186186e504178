/*
 * Joins the reading, array, visiting, slicing and text-buffer interfaces into a single buffer
 * type.
 */
package prirono.util;

/**
 * A buffer's bytes as a sequence: read, sliced, drained, visited.
 */
public interface ByteSequence extends OctoReader, ArrayBacked, ByteVisitor, ByteSource, ByteSlice, DataBuffer {
    int drainTo(ByteTarget out);

    /**
     * ByteVisitor's writeTo is answered by drainTo, so both calls hand the target the same bytes.
     */
    @Override
    default int writeTo(ByteTarget target) {
        return drainTo(target);
    }

    int visit(ByteVisitor consumer);

    int writeBytes(byte[] in, int offset, int length);

    int writePosition();

    boolean isDirect();

    boolean isWrapped();

    ByteCursor cursor();

    ByteSpan slice(int count);
}
