/*
 * Splits "host:port" at the last colon, so an IPv6 host keeps its own colons: "::1:8080" gives
 * host "::1" and port 8080. Text with no colon throws ProtocolException.
 */
package prirono;

/**
 * An address written as "host:port", split into its parts.
 */
public class AddressEntry {
    private final String address;

    private final int port;

    public AddressEntry(String text) throws prirono.util.ProtocolException {
        final int colon = text.lastIndexOf(':');
        if (colon < 0) throw new prirono.util.ProtocolException("No port in address " + text);
        address = text.substring(0, colon);
        port = prirono.util.AttributeParser.parseInt(text.substring(colon + 1));
    }

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }
}
