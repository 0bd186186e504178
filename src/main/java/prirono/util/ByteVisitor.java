package prirono.util;

/**
 * Holds bytes that it can pass on: writeTo gives them to a target, and visiting a buffer writes
 * them into that buffer.
 */
public interface ByteVisitor {
    int writeTo(ByteTarget target);

    default int visit(OctoBuffer buffer) {
        return writeTo(new ByteTarget() {
            @Override
            public int write(byte[] data, int offset, int length) {
                return buffer.writeBytes(data, offset, length);
            }
        });
    }

    default int visit(ByteArrayBuffer buffer) {
        return writeTo(new ByteTarget() {
            @Override
            public int write(byte[] data, int offset, int length) {
                return buffer.writeRange(data, offset, length);
            }
        });
    }
}
