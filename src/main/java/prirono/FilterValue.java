/*
 * An empty interface that declares no members and extends no type.
 */
package prirono;

public interface FilterValue {
}
