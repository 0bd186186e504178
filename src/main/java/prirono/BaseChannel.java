package prirono;

import prirono.util.ByteSource;
import prirono.util.OctoBuffer;

public abstract class BaseChannel {
    public BaseChannel(SocketFactory a0, ChannelHandle a1) {
    }

    public Object closeReason;

    public Object selectionKey;

    public void checkState(String a0) {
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

    public boolean moveTo(SyncTSComponent a0, OctoBuffer a1, BufferConsumer a2) {
        return false;
    }

    public int read(OctoBuffer a0) {
        return 0;
    }

    public int read(OctoBuffer a0, int a1) {
        return 0;
    }

    public void shutdown(TaskDescriptor a0) {
    }

    public void unsetWriteHandler(Releasable a0) {
    }

    public int write(ByteSource a0) {
        return 0;
    }

    public int writePartial(ByteSource a0, int a1) {
        return 0;
    }
}
