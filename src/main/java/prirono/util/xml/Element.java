package prirono.util.xml;

import prirono.util.Locatable;
import prirono.util.ProtocolException;

/**
 * An XML element read through its attributes.
 */
public interface Element {
    String getAttribute(String name, String def);

    default String getAttribute(String name) {
        return getAttribute(name, null);
    }

    boolean hasAttribute(String name);

    String getRequiredAttribute(String name) throws ProtocolException;

    Locatable withLocation(String location);

    /**
     * Where the named attribute was read; here the element's own location.
     */
    default Locatable getLocation(String name) {
        return this instanceof Locatable ? ((Locatable) this).getLocation() : null;
    }
}
