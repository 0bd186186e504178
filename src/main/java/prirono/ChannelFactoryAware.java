/*
 * A marker interface with no members, so implementing it requires nothing.
 */
package prirono;

public interface ChannelFactoryAware {
}
