package prirono.client;

/**
 * Constants of the client protocol.
 */
public interface ProtocolConstants {
    /**
     * The key the application validation is hashed with. Its value is not in this tree, so it is
     * declared empty.
     */
    byte[] PM_OPEN_APP_VALIDATE_SECRET = {};
}
