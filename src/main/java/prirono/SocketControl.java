/*
 * What SocketHost.add registers to be ticked; it declares no methods.
 */
package prirono;

public interface SocketControl {
}
