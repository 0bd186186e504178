package prirono.util;

/**
 * Bytes that can be read as an input.
 */
public interface DataSource {
    /** An input over the unread bytes; reading it reads them. */
    default InputReader asReader() {
        final OctoReader bytes = (OctoReader) this;
        return new InputReader() {
            @Override
            public int read() {
                try {
                    return bytes.isEmpty() ? -1 : (bytes.readByte() & 0xff);
                } catch (ByteArrayException e) {
                    return -1;
                }
            }
        };
    }
}
