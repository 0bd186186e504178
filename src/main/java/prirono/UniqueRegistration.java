package prirono;

/**
 * The registration of the unique id of a node.
 */
public class UniqueRegistration {
    final ConfiguredNode node;

    final byte[] id;

    public UniqueRegistration(ConfiguredNode node, byte[] id) {
        this.node = node;
        this.id = id;
    }
}
