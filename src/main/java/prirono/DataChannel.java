/*
 * An empty interface; it declares no methods, so implementors owe nothing.
 */
package prirono;

public interface DataChannel {
}
