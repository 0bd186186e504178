package prirono;

/**
 * A handle of a network node.
 */
public interface NodeHandle extends NetworkNode {
}
