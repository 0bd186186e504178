/*
 * An empty interface; implementing it requires no methods and adds no behaviour.
 */
package prirono;

public interface ConnectorConfig {
}
