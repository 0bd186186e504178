package prirono;

/**
 * Connects a TCP address through the socket system's factory; the attempt learns the result.
 */
public class TcpConnectTask implements Runnable {
    private final SocketContext context;

    private final ConnectAttempt attempt;

    private final TcpSocketAddress address;

    public TcpConnectTask(SocketContext socketContext, ConnectAttempt connectAttempt, ResultHandler resultHandler, TcpSocketAddress tcpSocketAddress) {
        this.context = socketContext;
        this.attempt = connectAttempt;
        this.address = tcpSocketAddress;
    }

    @Override
    public void run() {
        context.system.factory.connect(null, false, address, new ConnectCallback(attempt));
    }
}
