/*
 * Marker interface: a Handle is an Endpoint and adds no members.
 */
package prirono;

public interface Handle extends Endpoint {
}
