package prirono.osa2.listeners;

/**
 * Starts the native client that the system connects to; it connects through the connector
 * once the client listens.
 */
public interface PrironoLauncher {
    /** Starts the client; its address is handed to the connector. */
    void launch(Connector connector);
}
