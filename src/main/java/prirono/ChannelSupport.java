package prirono;

import prirono.util.OctoReader;

public abstract class ChannelSupport {
    public void attachTo(SocketEndpoint socketEndpoint) {
    }

    public void detachFrom(SocketEndpoint socketEndpoint) {
    }

    public int getIndex(OctoReader octoReader) {
        return 0;
    }

    public int getIndexFrom(OctoReader octoReader, int value) {
        return 0;
    }

    public boolean isWritable() {
        return false;
    }

    public void onReset() {
    }

    public Object statusOf(int value) {
        return null;
    }
}
