/*
 * An empty interface: no methods, constants or supertypes are declared here.
 */
package prirono;

public interface Endpoint {
}
