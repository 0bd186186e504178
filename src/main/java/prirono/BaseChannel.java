package prirono;

import java.io.IOException;
import java.nio.channels.SelectionKey;

import prirono.client.XmlNodeHandler;
import prirono.collections.util.CircularList;
import prirono.collections.util.IIterator;
import prirono.platform.android.dalvik.SocketCloseListener;
import prirono.util.ByteSink;
import prirono.util.OctoBuffer;
import prirono.util.xml.XmlNode;

/**
 * What a socket connection keeps beside its channel: the factory whose selector reports it, its
 * registration there, the handler and listener told when it is readable, those told when it
 * closes, and the reason it was shut down (null while it is open). A shutdown closes the channel,
 * ends the registration and tells the close listeners. As a Channel it also runs tasks once it is
 * next readable or writable (the selector reports it), and tells its channel listeners and its
 * sink (its read listener) when it is readable.
 */
public abstract class BaseChannel extends StatefulTask implements Connection, Channel {
    private final SocketFactory socketFactory;

    private final ChannelHandle handle;

    /** Null while the connection is open. */
    public TaskDescriptor closeReason;

    /** The registration of the channel with the factory's selector; null when it could not register. */
    public RegistrationHandle selectionKey;

    private ReadHandler readHandler;

    private ReadListener readListener;

    private XmlNodeHandler listener;

    private final CircularList closeListeners = new CircularList();

    private final CircularList channelListeners = new CircularList();

    private final CircularList whenReadable = new CircularList();

    private final CircularList whenWritable = new CircularList();

    private long lastActivity;

    public BaseChannel(SocketFactory socketFactory, ChannelHandle channelHandle) {
        super(socketFactory.component);
        this.socketFactory = socketFactory;
        this.handle = channelHandle;
        state = 10000;
        socketFactory.register(this, channelHandle);
    }

    /** Logs a call made on a connection that is shut down already. */
    public void checkState(String text) {
        if (closeReason != null) Log2.log(text + " called on " + this + ", which is shut down: " + closeReason, 10, "socksys");
    }

    /** Notes the time of the last accept (2), read (4) or write (8); the kind is not kept. */
    protected final void noteActivity(int kind) {
        lastActivity = System.currentTimeMillis();
    }

    /** Leaves the factory: the selector no longer reports the channel, and no one is told it is readable. */
    protected void detach() {
        readHandler = null;
        readListener = null;
        socketFactory.channels.remove(this);
    }

    public boolean isOpen() {
        if (closeReason != null) return false;
        try {
            return handle.isOpen();
        } catch (IOException e) {
            return false;
        }
    }

    public void close() {
        shutdownWithCode(40001);
    }

    /** Shuts the connection down for the reason. */
    public void shutdown(TaskDescriptor taskDescriptor) {
        shutdownWith(taskDescriptor);
    }

    /** Releases the write handler given; a connection writes at once, so it holds no other. */
    public void unsetWriteHandler(Releasable releasable) {
        if (releasable != null) releasable.release();
    }

    @Override
    protected void releaseAll() {
        closeReason = getChildShutdown();
        state = getLength();
        if (selectionKey != null) selectionKey.cancel();
        socketFactory.channels.remove(this);
        handle.abort();
        readHandler = null;
        readListener = null;
        while (!closeListeners.isEmpty()) ((Runnable) closeListeners.removeFirst()).run();
    }

    /**
     * Runs the tasks waiting to write once the selector finds the channel writable; when it is
     * readable, tells the read handler, the read listener and the channel listeners, and runs the
     * tasks waiting to read, that data (or the end of it) can be read.
     */
    final void notifyReadable() {
        final SelectionKey key = (selectionKey instanceof NioRegistration) ? ((NioRegistration) selectionKey).key : null;
        if (key != null && key.isValid() && key.isWritable()) {
            key.interestOps(SelectionKey.OP_READ);
            runAll(whenWritable);
        }
        if (key != null && key.isValid() && !key.isReadable()) return;
        if (readHandler != null) readHandler.onReadable();
        if (readListener != null && closeReason == null) readListener.onReadable();
        for (IIterator i = channelListeners.iterator(); i.hasNext();) ((ChannelListener) i.next()).onReadable();
        runAll(whenReadable);
    }

    /** Runs the tasks queued so far, each once; those queued meanwhile wait for the next time. */
    private static void runAll(CircularList tasks) {
        for (int n = tasks.size(); n > 0; n--) ((Runnable) tasks.removeFirst()).run();
    }

    @Override
    public boolean isActive() {
        return closeReason == null;
    }

    @Override
    public boolean isReadable() {
        return closeReason == null;
    }

    @Override
    public boolean isWritable() {
        return closeReason == null && !isEofWritten();
    }

    @Override
    public void addListener(ChannelListener listener) {
        channelListeners.append(listener);
    }

    @Override
    public void removeListener(ChannelListener listener) {
        channelListeners.remove(listener);
    }

    /** Runs the task once the channel is next readable; false (not run) when it is shut down. */
    @Override
    public boolean runWhenReadable(Runnable task) {
        if (!isReadable()) return false;
        whenReadable.append(task);
        return true;
    }

    /** Runs the task once the selector finds the channel writable; false (not run) when it is not. */
    @Override
    public boolean runWhenWritable(Runnable task) {
        if (!isWritable() || !(selectionKey instanceof NioRegistration)) return false;
        whenWritable.append(task);
        ((NioRegistration) selectionKey).key.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
        return true;
    }

    /** Reads into the sink, a buffer. */
    @Override
    public int read(ByteSink target) {
        return read((OctoBuffer) target);
    }

    @Override
    public int readAtMost(ByteSink target, int amount) {
        return read((OctoBuffer) target, amount);
    }

    /** The sink is the channel's read listener. */
    @Override
    public void setSink(ChannelSink sink) {
        setReadListener(sink);
    }

    @Override
    public int getMtu() {
        return 536;
    }

    @Override
    public int getState() {
        return state;
    }

    /** Bytes are not counted on this side of the channel, so none are reported. */
    @Override
    public long getTransferred() {
        return 0;
    }

    @Override
    public boolean isShutDown() {
        return closeReason != null;
    }

    @Override
    public boolean hasReadHandler() {
        return readHandler != null;
    }

    @Override
    public void setReadHandler(ReadHandler handler) {
        readHandler = handler;
    }

    /** Unsets the handler given, or any handler when given null. */
    @Override
    public void unsetReadHandler(ReadHandler handler) {
        if (handler == null || handler == readHandler) readHandler = null;
    }

    @Override
    public void setReadListener(ReadListener listener) {
        readListener = listener;
    }

    /** Runs the listener when the connection shuts down, at once if it has already. */
    @Override
    public void addCloseListener(Runnable closeTask) {
        if (closeReason != null) closeTask.run();
        else closeListeners.append(closeTask);
    }

    /** The platform's close listener runs when the connection shuts down, like any close listener. */
    @Override
    public void setCloseListener(SocketCloseListener socketCloseListener) {
        addCloseListener(socketCloseListener);
    }

    /** Releases the listener when the connection shuts down. */
    @Override
    public void listen(Object source, Releasable releasable) {
        addCloseListener(releasable::release);
    }

    @Override
    public void setListener(XmlNodeHandler handler) {
        listener = handler;
    }

    /** Writes the document as a null terminated string. */
    @Override
    public void accept(XmlNode node) {
        final OctoBuffer out = new OctoBuffer();
        out.writeCString(node.toString());
        write(out);
    }
}
