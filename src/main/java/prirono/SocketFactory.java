package prirono;

public class SocketFactory {
    public Object channels;

    public Object component;

    public Object factoryKey;

    public Object lock;

    public Object selector;

    public static void queueMove(SocketFactory socketFactory, MoveTask moveTask) {
    }
}
