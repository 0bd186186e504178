package prirono;

import prirono.collections.util.HashMap;

/**
 * The registrations of a node, such as its unique id. New registrations wait in a pending map
 * until the registry is flushed on the node's component.
 */
public class Registry {
    /** Makes the registry of a node. */
    public static final Registry FACTORY = new Registry(null);

    final ConfiguredNode node;

    private final HashMap map = new HashMap();

    private HashMap pending = new HashMap();

    private Registry(ConfiguredNode node) {
        this.node = node;
    }

    /** A new registry of the node. */
    public Registry create(ConfiguredNode node) {
        return new Registry(node);
    }

    public void register(Object registration) {
        pending.put(registration, registration);
    }

    public static HashMap getMap(Registry registry) {
        return registry.map;
    }

    public static HashMap getPending(Registry registry) {
        return registry.pending;
    }

    /** Empties the pending map, after its registrations went into the map. */
    public static void flush(Registry registry) {
        registry.pending = new HashMap();
    }
}
