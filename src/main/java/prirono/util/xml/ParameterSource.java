package prirono.util.xml;

import prirono.util.NodeValue;
import prirono.util.ProtocolException;
import prirono.util.ValueType;

/**
 * Named parameters, such as the query of a URI. An implementation gives getParameter(name, def)
 * or lookupWithDefault(key, def), and hasParameter or hasKey; each of a pair answers through the other.
 */
public interface ParameterSource {
    default String getParameter(String name, String def) {
        return lookupWithDefault(name, def);
    }

    default String lookupWithDefault(String key, String def) {
        return getParameter(key, def);
    }

    default String getParameter(String name) {
        return getParameter(name, null);
    }

    default boolean hasParameter(String name) {
        return hasKey(name);
    }

    default boolean hasKey(String key) {
        return hasParameter(key);
    }

    /** The parameter's value; a missing one is an error. */
    default String lookup(String key) throws ProtocolException {
        final String value = lookupWithDefault(key, null);
        if (value == null) throw new ProtocolException("Missing parameter '" + key + "'");
        return value;
    }

    /** Parameters here hold single values, so there is no list. */
    default ValueType lookupList(String key) {
        return null;
    }

    /** Parameters here hold text, so there is no node. */
    default NodeValue getNode(String name) {
        return null;
    }
}
