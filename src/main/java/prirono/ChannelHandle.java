package prirono;

import java.io.IOException;

import prirono.util.OctoBuffer;
import prirono.util.OctoReader;

/**
 * A channel bound to a network address that can connect, read into buffers and write from them.
 */
public interface ChannelHandle extends Channel {

	public NetAddress address();

	public boolean connect(NetAddress address) throws IOException;

	public int write(OctoReader source) throws IOException;

	public int read(OctoBuffer buffer, int maxToRead) throws IOException;

	public boolean isOpen() throws IOException;

	public void close() throws IOException;

}
