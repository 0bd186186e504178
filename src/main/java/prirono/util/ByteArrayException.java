package prirono.util;

/**
 * Bytes that cannot be read as asked, such as a read past the end.
 */
public class ByteArrayException extends ProtocolException {
    public ByteArrayException() {
        super("Byte array read failed");
    }

    public ByteArrayException(String message) {
        super(message);
    }
}
