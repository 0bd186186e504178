package prirono;

/**
 * What a ListenService belongs to: it gives the socket context listening ports are opened in.
 */
public interface ListenOwner {
    SocketContext context();
}
