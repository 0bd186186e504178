/*
 * Converts between NetAddress and java.net socket addresses. fromSocketAddress returns null for
 * anything but an InetSocketAddress, otherwise taking its raw address bytes and port.
 * toSocketAddress builds the result from the host's InetAddress.
 */
package prirono;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * Converts between NetAddress and java.net socket addresses.
 */
public final class AddressUtil {
    private AddressUtil() {
    }

    public static NetAddress fromSocketAddress(SocketAddress address) {
        if (!(address instanceof InetSocketAddress)) return null;
        final InetSocketAddress a = (InetSocketAddress) address;
        return new NetAddress(a.getAddress().getAddress(), a.getPort());
    }

    public static SocketAddress toSocketAddress(NetAddress address) {
        return new InetSocketAddress(address.getHost().toInetAddress(), address.getPort());
    }
}
