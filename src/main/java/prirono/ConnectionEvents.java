/*
 * Combines Startable and EventSource into one type with no members of its own.
 */
package prirono;

public interface ConnectionEvents extends Startable,EventSource {
}
