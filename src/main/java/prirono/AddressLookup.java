package prirono;

/**
 * Finds the address of a host name.
 */
public interface AddressLookup {
    OctoAddress lookup(String host);
}
