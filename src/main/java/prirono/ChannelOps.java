package prirono;

/**
 * Operations of an NIO channel: close it, make it blocking or not, register it with a selector.
 */
public interface ChannelOps {
    void close();

    void setBlocking(boolean blocking);

    RegistrationHandle register2(SelectorHandle selector);
}
