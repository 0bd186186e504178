package prirono;

import prirono.util.xml.XmlNode;

/**
 * The route resolver of a socket system without routing settings: every method is reached
 * directly.
 */
public class DefaultRouteResolver extends RouteResolver {
    final int flags;

    final SocketSystem system;

    public DefaultRouteResolver(int flags, SocketSystem system) {
        this.flags = flags;
        this.system = system;
    }

    @Override
    public Route route(ConnectionMethod method) {
        return Route.DIRECT;
    }

    @Override
    public XmlNode toXml() {
        return new XmlNode("routes").setAttribute("flags", Integer.toString(flags));
    }

    @Override
    public String toString() {
        return "direct routes";
    }

    @Override
    public int hashCode() {
        return flags;
    }
}
