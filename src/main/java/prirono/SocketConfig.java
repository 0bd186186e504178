package prirono;

import prirono.util.AttributeParser;
import prirono.util.ProtocolException;
import prirono.util.xml.XmlNodeView;

/**
 * Settings of a socket system, read from its configuration: "verbose" logs connects and listens.
 * Addresses pass through the redirector before they are used.
 */
public class SocketConfig {
    public final boolean verbose;

    public final AddressRedirector redirector = new AddressRedirector();

    public SocketConfig(XmlNodeView config) {
        verbose = config != null && AttributeParser.getBoolean(config, "verbose", false);
    }

    /** A configuration that must be valid when the system has one of its own. */
    public SocketConfig(XmlNodeView config, boolean required) throws ProtocolException {
        verbose = config != null && (required ? AttributeParser.getBooleanStrict(config, "verbose", false)
            : AttributeParser.getBoolean(config, "verbose", false));
    }
}
