package prirono;

/**
 * An address property whose values are strings.
 */
public class PriorityProperty extends AddressProperty {
    PriorityProperty(String name, int id) {
        super(name, id);
    }
}
