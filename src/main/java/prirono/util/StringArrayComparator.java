/*
 * An ObjectComparator subclass that adds no members of its own.
 */
package prirono.util;

import prirono.collections.util.ObjectComparator;

public class StringArrayComparator extends ObjectComparator {
}
