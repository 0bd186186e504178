package prirono;

public interface SocketResolver extends Handler3 {
    void addListener(Releasable a0);

    void removeListener(Releasable a0);
}
