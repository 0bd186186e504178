/*
 * Wraps a java.nio SocketChannel as a ChannelHandle, converting the project's address and buffer
 * types to NIO ones. A connected flag is set by the constructor or by a successful connect,
 * finishConnect or bind, and is cleared by close; getLocalAddress returns null while the flag is
 * false. connect, both writes and read close the connection before rethrowing an I/O failure. On
 * close, a static map shared by all connections loses this connection's registeredKey entry, under
 * a shared monitor.
 */
package prirono;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelectableChannel;

import prirono.collections.util.HashMap;
import prirono.platform.PlatformSupport;

public final class NioConnection extends NioChannelBase implements ChannelHandle {
    @Override
    public boolean connect(final NetAddress lsa) throws IOException {
        try {
            // On a non-blocking channel this may return false, and completion then comes through
            // finishConnect.
            final boolean done = channel.connect(new InetSocketAddress(lsa.getHost().toInetAddress(), lsa.getPort()));
            if (done) connected = true;
            return done;
        } catch (final IOException e) {
            close();
            throw e;
        }
    }

    @Override
    public boolean finishConnect() throws IOException {
        try {
            final boolean done = channel.finishConnect();
            if (done) connected = true;
            return done;
        } catch (final IOException e) {
            final String text = e.getMessage();
            // A message with 'r' at index 11 is rethrown unchanged. Any other message, including
            // null, becomes an InterruptedIOException carrying the message text, and unlike
            // connect this path does not close the channel.
            if (text != null && text.length() > 11 && text.charAt(11) == 'r') throw e;
            throw new InterruptedIOException(""+e.getMessage());
        }
    }

    @Override
    public int write(final prirono.util.CircularBuffer out) throws IOException {
        ByteBuffer outBuf = null;
        ByteBuffer waste = null;

        // A wrapped circular buffer holds its data in two runs: from start to the end of the
        // array, then from index 0 to end. Both runs go out in one gathering write.
        if (out.isWrapped()) {
            final byte[] buffer = out.getArray();
            outBuf = ByteBuffer.wrap(buffer, out.getStart(), buffer.length-out.getStart());
            waste = ByteBuffer.wrap(buffer, 0, out.getEnd());
        } else {
            outBuf = ByteBuffer.wrap(out.getArray(), out.getStart(), out.length());
        }

        int ret = 0;
        try {
            if (waste == null) {
                ret = channel.write(outBuf);
            } else {
                ret = (int)channel.write(new ByteBuffer[] {outBuf, waste});
            }
            // Only the bytes actually written are consumed, so a zero-byte write leaves the buffer
            // as it was.
            if (ret > 0) out.consume(ret);
            return ret;
        } catch (final IOException e) {
            close();
            throw e;
        }
    }

    @Override
    public void setReuseAddress(final boolean newValue) {
        try {
            channel.socket().setReuseAddress(newValue);
        } catch (final IOException e) {
            Log2.trace((Object)("When setting setReuseAddress: "+e), (String)null, 138, "nio");
        }
    }

    @Override
    public void close() {
        super.close();
        connected = false;
        if (registeredKey == null) return;
        // The null check is repeated under the monitor, so only one caller removes the entry and
        // clears the key.
        synchronized(logger) {
            if (registeredKey != null) {
                openConnections.remove(registeredKey);
                registeredKey = null;
            }
        }
    }

    @Override
    public int read(final prirono.util.OctoBuffer in, final int maxLen) throws IOException {
        // Reads go through a pooled array and are limited to the smaller of its length and maxLen.
        // For example, maxLen 100 with a 4096-byte array reads at most 100 bytes.
        final byte[] bytes = PlatformSupport.bufferPool.acquire();
        try {
            final ByteBuffer buffer = ByteBuffer.wrap(
                bytes, 0, maxLen >= bytes.length ? bytes.length : maxLen
            );
            int done;
            try {
                done = channel.read(buffer);
            } catch (final IOException e) {
                close();
                throw e;
            }
            // At end of stream, -1 is returned and nothing is written. The finally block returns
            // the array to the pool on every path.
            if (done != -1) in.write(bytes, 0, done);
            return done;
        } finally {
            PlatformSupport.bufferPool.release(bytes);
        }
    }
    
    @Override
    public void bind(final NetAddress lsa) throws IOException {
        channel.socket().bind(AddressUtil.toSocketAddress(lsa));
        // Binding sets connected, so getLocalAddress reports the bound address.
        connected = true;
    }
    
    @Override
    public NetAddress getLocalAddress() {
        if (!connected) return null;
        final SocketAddress addr = channel.socket().getLocalSocketAddress();
        return addr == null ? null : AddressUtil.fromSocketAddress(addr);
    }

    @Override
    public NetAddress getRemoteAddress() {
        if (channel == null) return null;
        // The remote address is null until the socket is connected, and null is returned in that
        // case.
        final InetSocketAddress adr = (InetSocketAddress)
            channel.socket().getRemoteSocketAddress();
        return adr == null ? null :
            new NetAddress(adr.getAddress().getAddress(), adr.getPort());
    }

    @Override
    public boolean isOpen() {
        return channel != null && channel.isOpen();
    }

    /** The address this connection is bound or connected to. */
    @Override
    public NetAddress address() {
        return getLocalAddress();
    }

    /** Writes the source's bytes; the bytes written are taken from the source. */
    @Override
    public int write(final prirono.util.OctoReader source) throws IOException {
        // Copies the source's bytes into a new array and writes what the channel accepts. It then
        // skips exactly that many bytes in the source, leaving the rest for a later call.
        final int written = channel.write(ByteBuffer.wrap(source.toByteArray()));
        source.skip(written);
        return written;
    }

    /**
     * Keyed by registeredKey; close removes this connection's entry.
     */
    private static final HashMap openConnections = new HashMap();
    /**
     * Serves as the lock for removing entries from openConnections.
     */
    private static final Monitor logger = Monitor.forObject(
        "NIOSocketChannel"
    );
    
    @Override
    public void shutdownOutput() throws IOException {
        channel.socket().shutdownOutput();
    }
    
    private SocketChannel channel;
    
    @Override
    AbstractSelectableChannel getChannel() {
        return channel;
    }
    
    /**
     * Null when not registered; close returns at once in that case.
     */
    private String registeredKey = null;
    private boolean connected = false;
    
    /**
     * The caller states whether the channel is already connected; accepted channels pass true.
     */
    NioConnection(final SocketChannel channel, boolean connected) {
        this.connected = connected;
        this.channel = channel;
    }
}
