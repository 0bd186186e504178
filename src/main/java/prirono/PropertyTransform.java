package prirono;

import prirono.collections.util.MapCollection;

/**
 * Changes the properties of connection methods. filterAttributes gives a method's properties
 * after the change; filter of a routed method gives the method with them.
 */
public interface PropertyTransform {
    /** The transform that changes nothing. */
    AttributeFilter PLAIN = new LimitingFilter(false, 0, 0, -1);

    MapCollection filter(ConnectionMethod method);

    RoutedConnectionMethod wrap(RoutedConnectionMethod method);

    default MapCollection filterAttributes(ConnectionMethod method) {
        return filter(method);
    }

    default RoutedConnectionMethod filter(RoutedConnectionMethod method) {
        return wrap(method);
    }
}
