package prirono;

public class TunnelThread implements Releasable {
    public void start() {
    }
}
