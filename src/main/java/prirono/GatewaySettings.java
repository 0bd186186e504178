package prirono;

/**
 * The gateway settings of a node, which also take its socket statistics.
 */
public interface GatewaySettings extends StatSink {
}
