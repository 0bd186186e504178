package prirono.util;

/**
 * A source of characters for CharScanner.
 */
public abstract class CharInput {
    public abstract boolean atEnd();

    public abstract char read() throws ByteArrayException, ProtocolException;
}
