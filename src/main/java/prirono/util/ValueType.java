/*
 * Marker interface with no methods; ParameterSource.lookupList is typed to answer it.
 */
package prirono.util;

public interface ValueType {
}
