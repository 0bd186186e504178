/*
 * Wraps a ServerSocketChannel as a ServerHandle that binds and accepts incoming connections. Each
 * accepted SocketChannel is returned as a NioConnection already marked as connected.
 */
package prirono;

import java.io.IOException;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

/**
 * ServerChannelConnections accept incoming connections.
 */
public final class ServerChannelConnection extends NioChannelBase implements ServerHandle {
    ServerChannelConnection(final ServerSocketChannel serverChannel) {
        this.serverChannel = serverChannel;
    }
    
    ServerSocketChannel serverChannel;
    
    @Override
    AbstractSelectableChannel getChannel() {
        return serverChannel;
    }

    @Override
    public NetAddress getLocalAddress() {
        return AddressUtil.fromSocketAddress(serverChannel.socket().getLocalSocketAddress());
    }
    
    @Override
    public ChannelHandle accept() throws IOException {
        final SocketChannel newChannel = serverChannel.accept();
        // A non-blocking channel returns null when no connection is pending, and that null is
        // passed on to the caller.
        return newChannel == null ? null : new NioConnection(newChannel, true);
    }
    
    @Override
    public void bind(final NetAddress lsa) throws IOException {
        // A null address is passed to bind as null, which lets the socket choose an ephemeral port
        // and a local address.
        serverChannel.socket().bind(lsa == null ? null : AddressUtil.toSocketAddress(lsa));
    }
    
    @Override
    public void setReuseAddress(boolean value) {
        try {
            serverChannel.socket().setReuseAddress(value);
        } catch (final IOException e) {
            // A failure to set the option is only traced, not thrown.
            Log2.trace((Object)("When setting reuseAddress: "+e), (String)null, 138, "nio");
        }
    }
}
