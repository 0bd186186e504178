/*
 * Declares an empty interface that adds no methods to its implementers.
 */
package prirono;

public interface Service {
}
