package prirono;

/**
 * An address property whose values are strings.
 */
public class AllowEmptyPostProperty extends AddressProperty {
    AllowEmptyPostProperty(String name, int id) {
        super(name, id);
    }
}
