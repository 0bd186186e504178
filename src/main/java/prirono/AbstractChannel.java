package prirono;

import prirono.util.ByteSink;
import prirono.util.ByteSource;

public abstract class AbstractChannel {
    public AbstractChannel(SyncTSComponent syncTSComponent) {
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

    public int readAtMost(ByteSink byteSink, int value) {
        return 0;
    }

    public void setDescriptor(TaskDescriptor taskDescriptor) {
    }

    public Object shutdownTask(int value, String text) {
        return null;
    }

    public int write(ByteSource byteSource, int value) {
        return 0;
    }
}
