package prirono;

public class ListenerBinder {
    public static void bind(SocketContext a0, RoutedConnectionMethod a1, int[] a2, StreamListener a3) {
    }
}
