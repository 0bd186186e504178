/*
 * An empty interface; it declares no methods for implementors to provide.
 */
package prirono;

public interface EventSource {
}
