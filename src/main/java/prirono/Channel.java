package prirono;

import java.io.IOException;

import prirono.util.ByteSink;

/**
 * A channel of bytes on a component: read into sinks, with listeners and tasks run when it
 * becomes readable or writable. A socket connection is one (BaseChannel); a channel that wraps
 * another passes these operations on to it. The socket operations of a plain handle (connect,
 * bind, addresses) are those of ChannelHandle.
 */
public interface Channel {
    void close() throws IOException;

    boolean isClosed();

    default boolean isActive() {
        return !isClosed();
    }

    boolean isEofWritten();

    boolean isReadable();

    boolean isWritable();

    void addListener(ChannelListener listener);

    void removeListener(ChannelListener listener);

    boolean runWhenReadable(Runnable task);

    boolean runWhenWritable(Runnable task);

    int read(ByteSink target);

    int readAtMost(ByteSink target, int amount);

    SyncTSComponent getComponent();

    default String getDescription() {
        return toString();
    }

    default Object getAttachment() {
        return null;
    }

    default int getChannelId() {
        return System.identityHashCode(this);
    }

    void setSink(ChannelSink sink);
}
