package prirono.streamapi;

/**
 * Receives the media messages of a connection and hands them to its connection manager.
 */
public class MediaReceptionModule {
    final ConnectionManager manager;

    MediaReceptionModule(ConnectionManager manager) {
        this.manager = manager;
    }

    static ConnectionManager connectionManager(MediaReceptionModule module) {
        return module.manager;
    }
}
