package prirono;

import java.io.IOException;

import prirono.util.ByteSource;
import prirono.util.CircularBuffer;
import prirono.util.OctoBuffer;
import prirono.util.OctoReader;

/**
 * A channel bound to a network address that can connect, read into buffers and write from them.
 */
public interface ChannelHandle {

	public NetAddress address();

	public boolean connect(NetAddress address) throws IOException;

	public int write(OctoReader source) throws IOException;

	public int read(OctoBuffer buffer, int maxToRead) throws IOException;

	public boolean isOpen() throws IOException;

	public void close() throws IOException;

	public boolean finishConnect() throws IOException;

	public int write(CircularBuffer data) throws IOException;

	public void setReuseAddress(boolean reuse);

	public void bind(NetAddress address) throws IOException;

	public NetAddress getLocalAddress();

	public NetAddress getRemoteAddress();

	public void shutdownOutput() throws IOException;

	/** The address this end is bound to; null while it is neither bound nor connected. */
	public default NetAddress localAddress() {
		return getLocalAddress();
	}

	/** The address of the peer; null while there is none. */
	public default NetAddress remoteAddress() {
		return getRemoteAddress();
	}

	/** Answers whether an accepted channel is connected, so that its addresses can be read. */
	public default boolean accept() throws IOException {
		return isOpen() && getRemoteAddress() != null;
	}

	/** Writes from a buffer (a source that can be read without consuming it). */
	public default int write(ByteSource source) throws IOException {
		return write((OctoReader) source);
	}

	/** Closes the channel at once; a failure to close is only logged. */
	public default void abort() {
		try {
			close();
		} catch (IOException e) {
			Log2.log("When aborting " + this + ": " + e, 138, "nio");
		}
	}

}
