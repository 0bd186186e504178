package prirono;

public class ListenHandler {
    public ListenHandler(ListenService listenService, NetAddress netAddress) {
    }
}
