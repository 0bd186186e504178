/*
 * Contract for opening transports on sockets and for starting outgoing connections that report
 * through a callback.
 */
package prirono;

public interface ConnectionFactory {
    Transport openChannel(SocketContext con, TcpSocketAddress src);
    void connect(NetAddress src, boolean allowUpgrade, TcpSocketAddress target, ConnectCallback task);
}
