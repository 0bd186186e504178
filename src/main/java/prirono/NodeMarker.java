package prirono;

/**
 * Marks a node; it is also the marker of the node's socket system configuration.
 */
public interface NodeMarker extends MarkerInterface {
}
