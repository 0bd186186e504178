/*
 * Marker interface: a Link is an Element with no added members.
 */
package prirono;

public interface Link extends Element {
}
