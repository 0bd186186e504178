package prirono;

import prirono.util.ByteSink;
import prirono.util.ByteSource;

public abstract class AbstractChannel {
    public AbstractChannel(SyncTSComponent a0) {
    }

    public Object component;

    public Object readListener;

    public RoutedConnectionMethod getInbound() {
        return null;
    }

    public int getKind() {
        return 0;
    }

    public RoutedConnectionMethod getOutbound() {
        return null;
    }

    public boolean isClosed() {
        return false;
    }

    public boolean isEofWritten() {
        return false;
    }

    public void notifyEofWritten() {
    }

    public void notifyReadable() {
    }

    public int readAtMost(ByteSink a0, int a1) {
        return 0;
    }

    public void setDescriptor(TaskDescriptor a0) {
    }

    public Object shutdownTask(int a0, String a1) {
        return null;
    }

    public int write(ByteSource a0, int a1) {
        return 0;
    }
}
