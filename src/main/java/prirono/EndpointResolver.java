package prirono;

/**
 * Resolves the endpoints of a node: it is the connection factory of the node's socket system.
 */
public interface EndpointResolver extends ConnectionFactory {
}
