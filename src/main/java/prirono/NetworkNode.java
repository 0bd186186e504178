package prirono;

/**
 * A node of the network.
 */
public interface NetworkNode {
}
