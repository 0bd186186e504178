/*
 * An interface that declares no methods, so implementing it requires nothing.
 */
package prirono;

public interface TransportMonitor {
}
