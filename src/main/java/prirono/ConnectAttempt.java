package prirono;

import prirono.util.OctoBuffer;

/**
 * One attempt to connect a connection method, with the data to send first. It ends when it
 * fails (with a status code) or connects.
 */
public class ConnectAttempt extends ComponentRef implements ConnectHandle {
    final SocketContext context;

    final OctoBuffer data;

    RoutedConnectionMethod method;

    int failure;

    private Connection connection;

    public ConnectAttempt(SocketContext context, RoutedConnectionMethod method, OctoBuffer data) {
        super(context.component);
        this.context = context;
        this.method = method;
        this.data = data;
    }

    /** Runs the callback when the attempt ends. */
    @Override
    public void setCallback(Runnable onConnected) {
        addListener(onConnected);
    }

    /** Ends the attempt with the status code. */
    public void fail(int code) {
        failure = code;
        close();
    }

    /** Ends the attempt with the connection made. */
    public void connected(Connection connection) {
        this.connection = connection;
        close();
    }

    /** The connection made; null until the attempt connects, and when it fails. */
    public Connection getConnection() {
        return connection;
    }

    /** An attempt that has failed already. */
    public static ConnectAttempt failed(SocketContext context, RoutedConnectionMethod method, int code) {
        final ConnectAttempt attempt = new ConnectAttempt(context, method, null);
        attempt.fail(code);
        return attempt;
    }

    /** The method this attempt connects, when an outer method (such as a prefix) wraps the inner one. */
    public void setMethod(RoutedConnectionMethod method) {
        this.method = method;
    }
}
