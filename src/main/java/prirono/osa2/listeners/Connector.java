package prirono.osa2.listeners;

/**
 * Connects to the native client at an address and port.
 */
public interface Connector {
    void connect(String host, int port);
}
