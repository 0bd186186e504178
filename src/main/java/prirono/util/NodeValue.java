/*
 * Marker interface with no methods; ParameterSource.getNode is typed to answer it.
 */
package prirono.util;

public interface NodeValue {
}
