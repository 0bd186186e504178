package prirono;

import prirono.util.OctoReader;

public abstract class ChannelSupport {
    public void attachTo(SocketEndpoint a0) {
    }

    public void detachFrom(SocketEndpoint a0) {
    }

    public int getIndex(OctoReader a0) {
        return 0;
    }

    public int getIndexFrom(OctoReader a0, int a1) {
        return 0;
    }

    public boolean isWritable() {
        return false;
    }

    public void onReset() {
    }

    public Object statusOf(int a0) {
        return null;
    }
}
