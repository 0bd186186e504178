package prirono.util;

/**
 * The other end of a binary exchange, read value by value.
 */
public interface CommunicationPeer {
    int readInt2() throws ByteArrayException;

    long readLong2() throws ByteArrayException;

    boolean readBoolean() throws ByteArrayException;

    String readStringPrefixed() throws ByteArrayException;
}
