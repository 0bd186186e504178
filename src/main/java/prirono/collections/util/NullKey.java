/*
 * A class with no members; its instances carry no state.
 */
package prirono.collections.util;

public class NullKey {
}
