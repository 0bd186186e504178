package prirono;

import java.nio.channels.SelectionKey;

/**
 * The registration of an NIO channel with an NIO selector: the channel, the selector and the key.
 */
public final class NioRegistration extends RegistrationHandle {
    final NioChannelBase channel;

    final SelectorHandle selector;

    final SelectionKey key;

    public NioRegistration(NioChannelBase channel, SelectorHandle selector, SelectionKey key) {
        this.channel = channel;
        this.selector = selector;
        this.key = key;
        key.attach(channel);
    }

    @Override
    public void cancel() {
        key.cancel();
    }
}
