/*
 * Single-method factory that builds a Connector from a ConnectorConfig.
 */
package prirono;

public interface ConnectorFactory {
	Connector create(ConnectorConfig as);
}
