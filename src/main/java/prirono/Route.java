package prirono;

/**
 * How a connection method is reached: DIRECT, or through the routes of its parts (a part
 * without a route holds null).
 */
public class Route implements ResultHandler {
    public static final Route DIRECT = new Route(new Route[0]);

    public final Route[] routes;

    public Route(Route[] routes) {
        this.routes = routes;
    }
}
