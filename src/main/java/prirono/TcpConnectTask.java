package prirono;

public class TcpConnectTask implements Runnable {
    public TcpConnectTask(SocketContext a0, ConnectAttempt a1, ResultHandler a2, TcpSocketAddress a3) {
    }

    @Override
    public void run() {
    }
}
