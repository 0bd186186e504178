package prirono;

/**
 * Tells a connect attempt how the connection ended: connected, or failed with a status code.
 */
public class ConnectCallback {
    private final ConnectAttempt attempt;

    public ConnectCallback(ConnectAttempt attempt) {
        this.attempt = attempt;
    }

    public void connected(Connection connection) {
        attempt.connected(connection);
    }

    public void failed(int code) {
        attempt.fail(code);
    }
}
