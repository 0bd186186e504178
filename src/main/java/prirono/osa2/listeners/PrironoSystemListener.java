package prirono.osa2.listeners;

/**
 * Told when the system has connected to the native client.
 */
public interface PrironoSystemListener {
    void onConnect(String name);
}
