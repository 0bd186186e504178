package prirono;

/**
 * A task that can be told to shut down, and whose component can be reached.
 */
public interface Addressable {
    boolean isAlive();

    void shutdown(ErrorCode reason);

    SyncTSComponent getComponent();
}
