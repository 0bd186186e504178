package prirono;

/**
 * One direction of an HTTP tunnel; its peer is the other direction.
 */
public class Tunnel {
    Tunnel peer;

    static Tunnel peerOf(Tunnel tunnel) {
        return tunnel.peer;
    }
}
