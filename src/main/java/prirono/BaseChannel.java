package prirono;

import prirono.util.ByteSource;
import prirono.util.OctoBuffer;

public abstract class BaseChannel {
    public BaseChannel(SocketFactory socketFactory, ChannelHandle channelHandle) {
    }

    public Object closeReason;

    public Object selectionKey;

    public void checkState(String text) {
    }

    public void close() {
    }

    public RoutedConnectionMethod getLocalAddress() {
        return null;
    }

    public int getMtu() {
        return 0;
    }

    public RoutedConnectionMethod getRemoteAddress() {
        return null;
    }

    public boolean moveTo(SyncTSComponent syncTSComponent, OctoBuffer octoBuffer, BufferConsumer bufferConsumer) {
        return false;
    }

    public int read(OctoBuffer octoBuffer) {
        return 0;
    }

    public int read(OctoBuffer octoBuffer, int value) {
        return 0;
    }

    public void shutdown(TaskDescriptor taskDescriptor) {
    }

    public void unsetWriteHandler(Releasable releasable) {
    }

    public int write(ByteSource byteSource) {
        return 0;
    }

    public int writePartial(ByteSource byteSource, int value) {
        return 0;
    }
}
