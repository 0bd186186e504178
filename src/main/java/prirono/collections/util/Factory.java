/*
 * An abstract class with no members, usable only as a base type.
 */
package prirono.collections.util;

public abstract class Factory {
}
