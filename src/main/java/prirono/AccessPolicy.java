/*
 * Marker interface that declares no methods for its implementations.
 */
package prirono;

public interface AccessPolicy {
}
