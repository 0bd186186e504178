package prirono.client;

public interface ProtocolConstants {
    byte[] PM_OPEN_APP_VALIDATE_SECRET = null;
}
