/*
 * Marker subtype that adds no members of its own.
 */
package prirono;

public interface Tagged extends Marker
{
}
