package prirono;

public class Tunnel {
    public static Object peerOf(Tunnel a0) {
        return null;
    }
}
