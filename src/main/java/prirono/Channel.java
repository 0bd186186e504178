package prirono;

import java.io.IOException;

import prirono.util.ByteSink;
import prirono.util.CircularBuffer;

/**
 * A channel of bytes on a component: read into sinks, written from buffers, with listeners and
 * tasks run when it becomes readable or writable. A plain socket handle gives only the socket
 * operations (connect, bind, addresses, read, write); the other operations are for the channels
 * that wrap handles and are not yet working on a handle itself.
 */
public interface Channel {
    void close() throws IOException;

    default boolean isClosed() {
        throw notYet();
    }

    default boolean isActive() {
        return !isClosed();
    }

    default boolean isEofWritten() {
        throw notYet();
    }

    default boolean isReadable() {
        throw notYet();
    }

    default boolean isWritable() {
        throw notYet();
    }

    default void addListener(ChannelListener listener) {
        throw notYet();
    }

    default void removeListener(ChannelListener listener) {
        throw notYet();
    }

    default boolean runWhenReadable(Runnable task) {
        throw notYet();
    }

    default boolean runWhenWritable(Runnable task) {
        throw notYet();
    }

    default int read(ByteSink target) {
        throw notYet();
    }

    default int readAtMost(ByteSink target, int amount) {
        throw notYet();
    }

    default SyncTSComponent getComponent() {
        throw notYet();
    }

    default String getDescription() {
        return toString();
    }

    default Object getAttachment() {
        return null;
    }

    default int getChannelId() {
        return System.identityHashCode(this);
    }

    default void setSink(ChannelSink sink) {
        throw notYet();
    }

    default boolean finishConnect() throws IOException {
        return true;
    }

    default int write(CircularBuffer data) throws IOException {
        throw notYet();
    }

    default void setReuseAddress(boolean reuse) {
    }

    default void bind(NetAddress address) throws IOException {
        throw notYet();
    }

    default NetAddress getLocalAddress() {
        return null;
    }

    default NetAddress getRemoteAddress() {
        return null;
    }

    default void shutdownOutput() throws IOException {
        throw notYet();
    }

    static UnsupportedOperationException notYet() {
        return new UnsupportedOperationException("This channel operation is not yet working");
    }
}
