package prirono.collections.util;

/**
 * A collection whose elements keep an order.
 */
public interface OrderedCollection extends Collection {
}
