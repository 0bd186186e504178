/*
 * Base for resolvers that map a connection method to a route. resolveRoute combines the routes of
 * a composite method's underlying methods. Equality and hashing both work on the XML form produced
 * by toXml.
 */
package prirono;

import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlSerializable;

public abstract class RouteResolver implements XmlSerializable {
    public abstract Route route(ConnectionMethod con);
    
    final Route resolveRoute(final ConnectionMethod con) {
        final ConnectionMethod[] cons = con.getUnderlyingMethods();
        if (cons != null) {
            final Route[] routes = new Route[cons.length];
            boolean noRoute = true, identity = true;
            for (int a = 0; a < cons.length; a++) {
                final Route route = route(cons[a]);
                if ((routes[a] = route) != null) noRoute = false;
                if (route != Route.DIRECT) identity = false;
            }
            // All underlying routes DIRECT gives DIRECT; all null, or an empty array, gives null.
            // Any other mix gives a composite Route holding each result, nulls included.
            return noRoute ? null : identity ? Route.DIRECT : new Route(routes);
        } else if (con.getFlags() == 1024) {
            // A method with no underlying methods is routed directly only when its flags equal
            // exactly 1024.
            return Route.DIRECT;
        }
        // Any other method is logged and gets no route.
        Log2.message("Don't know how to connect to "+con, 12, "pe.PxRslt");
        return null;
    }
    
    /**
     * Derived from the XML form, the same form that equals compares.
     */
    protected final int computeHash() {return toXml().hashCode() ^ 0x1e739bbb;}
    
    @Override
    public final boolean equals(final Object o) {
        return o instanceof RouteResolver
            && XmlNode.ORDER.compare(toXml(), ((RouteResolver)o).toXml()) == 0;
    }
    
    @Override
    public abstract String toString();
    @Override
    public abstract int hashCode();
    @Override
    public abstract XmlNode toXml();
}
