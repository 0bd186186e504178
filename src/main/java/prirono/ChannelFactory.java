package prirono;

/**
 * Makes the channels of a node; it is also the firewall of the node's socket system.
 */
public interface ChannelFactory extends Firewall {
}
