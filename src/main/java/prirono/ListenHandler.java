package prirono;

public class ListenHandler {
    public ListenHandler(ListenService a0, NetAddress a1) {
    }
}
