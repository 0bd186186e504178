package prirono;

public class TcpConnectTask implements Runnable {
    public TcpConnectTask(SocketContext socketContext, ConnectAttempt connectAttempt, ResultHandler resultHandler, TcpSocketAddress tcpSocketAddress) {
    }

    @Override
    public void run() {
    }
}
