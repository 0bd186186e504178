package prirono;

/**
 * An address property whose values are strings.
 */
public class InSocketCoreProperty extends AddressProperty {
    InSocketCoreProperty(String name, int id) {
        super(name, id);
    }
}
