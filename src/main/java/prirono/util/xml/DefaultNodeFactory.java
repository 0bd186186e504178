/*
 * A Factory subclass that adds no members of its own.
 */
package prirono.util.xml;

import prirono.collections.util.Factory;

public class DefaultNodeFactory extends Factory {
}
