package prirono;

import java.net.InetAddress;
import java.net.UnknownHostException;

import prirono.util.ByteCodec;
import prirono.util.ProtocolException;

/**
 * IP addresses as bytes (4 for IPv4, 16 for IPv6) and as text.
 */
public final class AddressCodec {
    private AddressCodec() {
    }

    /** Dotted text for IPv4 ("127.0.0.1"), colon text for IPv6. */
    public static String formatBytes(byte[] bytes) {
        if (bytes.length == 4) {
            return (bytes[0] & 0xff) + "." + (bytes[1] & 0xff) + "." + (bytes[2] & 0xff) + "." + (bytes[3] & 0xff);
        }
        final StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes.length; i += 2) {
            if (i != 0) b.append(':');
            b.append(Integer.toHexString(((bytes[i] & 0xff) << 8) | (bytes[i + 1] & 0xff)));
        }
        return b.toString();
    }

    public static int hashBytes(byte[] bytes) {
        return ByteCodec.hashBytes(bytes, 0, bytes.length);
    }

    /** The bytes of an address literal; a host name is not looked up and is an error. */
    public static byte[] parseText(String text) throws ProtocolException {
        if (!AddressSyntax.isLiteral(text) || hasOctetAbove255(text)) throw new ProtocolException("Not an IP address: " + text);
        try {
            return InetAddress.getByName(text).getAddress();
        } catch (UnknownHostException e) {
            throw new ProtocolException("Not an IP address: " + text);
        }
    }

    /** True if dotted IPv4 text has a part above 255 that would make it a host name. */
    private static boolean hasOctetAbove255(String text) {
        if (text.indexOf(':') >= 0) return false;
        final String[] parts = text.split("\\.", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i == parts.length - 1 && parts.length != 4) break;
            int value = 0;
            for (int j = 0; j < parts[i].length() && value <= 255; j++) {
                final char c = parts[i].charAt(j);
                if (c < '0' || c > '9') return false;
                value = value * 10 + (c - '0');
            }
            if (value > 255) return true;
        }
        return false;
    }

    /** The IPv6 form (::ffff:a.b.c.d) of an IPv4 address. */
    public static byte[] toIpv4Mapped(byte[] ipv4) {
        final byte[] mapped = new byte[16];
        mapped[10] = (byte) 0xff;
        mapped[11] = (byte) 0xff;
        System.arraycopy(ipv4, 0, mapped, 12, 4);
        return mapped;
    }

    /** The four bytes of an IPv4 address held in an int, most significant first. */
    public static byte[] fromInt(int ip) {
        return new byte[] {(byte) (ip >>> 24), (byte) (ip >>> 16), (byte) (ip >>> 8), (byte) ip};
    }
}
