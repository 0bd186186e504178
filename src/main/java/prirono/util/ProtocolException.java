package prirono.util;

import prirono.util.xml.XmlNodeView;

/**
 * Input that breaks the protocol; the message names where it was read once that is known.
 */
public class ProtocolException extends Exception {
    private String location;

    public ProtocolException(String message) {
        super(message);
    }

    public ProtocolException(XmlNodeView node, String message) {
        super(message + " in " + node.describe());
    }

    /** Names where the fault was read, unless that is known already; answers this exception. */
    public ProtocolException withLocation(Locatable where) {
        if (location == null && where != null) location = where.describe();
        return this;
    }

    public ProtocolException addLocation(Locatable where) {
        return withLocation(where);
    }

    @Override
    public String getMessage() {
        return (location == null) ? super.getMessage() : super.getMessage() + " at " + location;
    }
}
