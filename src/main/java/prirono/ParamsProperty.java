package prirono;

/**
 * An address property whose values are strings.
 */
public class ParamsProperty extends AddressProperty {
    ParamsProperty(String name, int id) {
        super(name, id);
    }
}
