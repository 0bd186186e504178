/*
 * An empty interface: it declares no methods, constants or supertypes.
 */
package prirono;

public interface Connector {
}
