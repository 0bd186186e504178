package prirono;

import prirono.util.OctoBuffer;

public class PrefixedStream extends FilterBase {
	final PrefixStream owner;
	private final int[] ports;
	@Override
	public void handleRequest(ConnectionMethod method) {
		// ports needs at least one entry, and only the first one is used.
		int port = ports[0];
		// A request already bound to this port and this inner method is left alone. Any other
		// request is wrapped and passed on to the base filter.
		if (port == owner.port && method.equals(owner.inner))
			return;
		super.handleRequest(new PrefixStream(port, (RoutedConnectionMethod) method));
		return;
	}
	@Override
	public void writePrefix(OctoBuffer result, Connection con) {
		if (prefixed) {
			// If nothing was received, a 2-byte buffer with owner.port is passed on. A received
			// buffer must be exactly 2 bytes.
			if (result == null) {
				result = new OctoBuffer(2);
				result.writeShort(owner.port);
			} else {
				if (result.size() != 2)
					Assert.require(false, "prirono.socket3.stream.SocketAddressPrefixstream.java(SocketAddressPrefixstream.java:227)"); //$NON-NLS-1$
				// A short write closes the connection and skips super.writePrefix.
				if (con.write(result.slice()) != 2) {
					Log2.log("Could not write 2 bytes of prefix response on " + con, 12, "socksys"); //$NON-NLS-1$ //$NON-NLS-2$
					con.close();
					return;
				}
			}
		}
		super.writePrefix(result, con);
	}
	PrefixedStream(PrefixStream owner, SocketContext context,
            RoutedConnectionMethod boundFilter, int[] ports) {
		super(context, boundFilter);
		this.owner = owner;
		this.ports = ports;
		// Read once, so later flag changes on owner have no effect here.
		prefixed = owner.hasFlag();
	}
	final boolean prefixed;
}
