/*
 * Connection over a ChannelHandle that belongs to a SocketFactory and its selector. Endpoint
 * addresses are cached when the channel is built with them, accepts or connects. read and write
 * delegate to the channel, note activity for non-empty work, and turn an IOException into a
 * shutdown with reason 40102 while still returning the bytes moved before the failure; once a
 * close reason exists, the matching handler is unset. moveTo hands the socket to another
 * component, either directly when it is the same component or through a MoveTask that re-wraps the
 * channel on the destination.
 */
package prirono;

import java.io.IOException;

import prirono.util.ByteSource;
import prirono.util.OctoBuffer;

public final class TcpSocketChannel extends BaseChannel implements Connection {
	final SocketFactory factory;
	private final ChannelHandle channel;
	private NetAddress localAddress;
	private NetAddress remoteAddress;
	private boolean closeRequested;

	/**
	 * Returns its argument; false leaves both addresses as they were, and a missing endpoint is
	 * logged before its placeholder is used.
	 */
	private boolean initAddresses(final boolean gotAddresses) throws IOException {
		if (!gotAddresses) {
			return false;
		} else {
			localAddress = channel.localAddress();
			remoteAddress = channel.remoteAddress();
			// Fixed placeholder addresses when the channel cannot report its endpoints
			if (localAddress == null) {
				Log2.log("Could not get local address for wrapping OctoSocketChannel - remote is " + remoteAddress, 138,
						"TcpSel");
				localAddress = new NetAddress(2131560521, 0);
			}
			if (remoteAddress == null) {
				Log2.log("Could not get remote addresses for wrapping OctoSocketChannel - local is " + localAddress, 138,
						"TcpSel");
				remoteAddress = new NetAddress(-1442906114, 65534);
			}
			return true;
		}
	}

	public boolean accept() throws IOException {
		this.noteActivity(2);
		return this.initAddresses(channel.accept());
	}

	public boolean connect(final NetAddress hpi) throws IOException {
		return this.initAddresses(channel.connect(hpi));
	}

	@Override
	public void close() {
		// Set first, so isEofWritten reports true even when the channel is no longer open; a close
		// error shuts the connection down through handleIoError.
		closeRequested = true;
		if (this.isOpen()) {
			try {
				channel.close();
			} catch (final IOException e) {
				handleIoError(e);
			}
			unsetWriteHandler((Releasable) null);
		}
	}

	/** Once close is asked for, nothing more is written. */
	@Override
	public boolean isEofWritten() {
		return closeRequested;
	}

	@Override
	public RoutedConnectionMethod getLocalAddress() {
		return new TcpSocketAddress(localAddress);
	}

	@Override
	public int read(final OctoBuffer bb) {
		return read(bb, 100000);
	}

	@Override
	public int read(final OctoBuffer data, final int maxLen) {
		final int val = this.readInternal(data, maxLen);
		if (closeReason != null) {
			this.unsetReadHandler((ReadHandler) null);
		}
		return val;
	}

	private int readInternal(final OctoBuffer data, final int maxLen) {
		int val;
		if (closeReason != null) {
			val = -1;
		} else {
			// Activity is noted only when bytes may be read.
			if (maxLen > 0) {
				this.noteActivity(4);
			}
			final int origAvail = data.size();
			try {
				val = channel.read(data, maxLen);
			} catch (final IOException e) {
				handleIoError(e);
				// Reports what arrived before the error; for example, a buffer of 10 bytes that
				// held 14 when the exception came returns 4.
				val = data.size() - origAvail;
			}
		}
		return val;
	}

	@Override
	public RoutedConnectionMethod getRemoteAddress() {
		return new TcpSocketAddress(remoteAddress);
	}

	@Override
	public int write(final ByteSource data) {
		final int val = writeInternal(data);
		if (closeReason != null) {
			this.unsetWriteHandler((Releasable) null);
		}
		return val;
	}

	@Override
	public int writePartial(final ByteSource data, final int maxLen) {
		int val;
		if (data.remaining() <= maxLen) {
			val = this.write(data);
		} else {
			val = this.write(data.limit(maxLen));
			data.skip((long) val);
		}
		return val;
	}

	@Override
	public boolean moveTo(final SyncTSComponent dest, final OctoBuffer metaData, final BufferConsumer movedCallback) {
		boolean anyChange = false;
		factory.component.ensureThread();
		checkState("moveComponent");
		if (closeReason == null) {
			// The same component needs no move, so the callback gets this socket at once.
			if (dest == factory.component) {
				movedCallback.write(metaData, this);
				anyChange = true;
			} else {
				// The selection key is cancelled and the socket removed from the factory's list
				// under the factory lock, so the old selector stops serving it before it is
				// detached.
				synchronized (factory.lock) {
					if (selectionKey != null) {
						selectionKey.cancel();
					}
					factory.channels.remove(this);
				}
				super.detach();
				if (dest.scheduleThreadSafe(new MoveTask(this, dest, movedCallback, metaData))) {
					anyChange = true;
				} else {
					Log2.log("Cannot move " + this + " to shut-down " + dest, 15, "TcpSel");
					channel.abort();
				}
			}
		}
		return anyChange;
	}

	private void handleIoError(final IOException e) {
		Log2.log(e, "Shutting down " + this + " due to exception", 15, "socksys");
		// The exception message becomes the text of the 40102 shutdown reason.
		shutdown(ReasonFactory.newReason(40102, e.getMessage()));
	}

	private int writeInternal(final ByteSource data) {
		int val;
		final int size = data.remaining();
		if (size > 0) {
			this.noteActivity(8);
		}
		try {
			val = channel.write(data);
		} catch (final IOException e) {
			handleIoError(e);
			// Bytes consumed from data before the error are counted as written.
			val = size - data.remaining();
		}
		return val;
	}

	@Override
	public int getMtu() {
		// Fixed value of 536 whatever the channel.
		return 536;
	}

	/**
	 * With gotAddresses false both addresses stay null until accept or connect succeeds.
	 */
	TcpSocketChannel(final SocketFactory f, final ChannelHandle ch, final boolean gotAddresses) throws IOException {
		super(f, ch);
		factory = f;
		channel = ch;
		this.initAddresses(gotAddresses);
	}

	// Gives MoveTask access to the wrapped channel
	static ChannelHandle channelOf(final TcpSocketChannel socket) {
		return socket.channel;
	}

	@Override
	public String toString() {
		if (channel == null) {
			return super.toString() + " (channel==null)";
		}
		return "TCP socket " + channel.localAddress() + " --> " + channel.remoteAddress();
	}
}
