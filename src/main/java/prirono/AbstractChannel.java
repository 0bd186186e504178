package prirono;

import prirono.client.XmlNodeHandler;
import prirono.collections.util.CircularList;
import prirono.platform.android.dalvik.SocketCloseListener;
import prirono.util.ByteSink;
import prirono.util.ByteSource;
import prirono.util.OctoBuffer;
import prirono.util.xml.XmlNode;

/**
 * A connection that is no socket: its kind and its two ends come from the subclass, which reads
 * and writes. Closing it writes the end of stream (notifyEofWritten tells the subclass); the read
 * listener is told through notifyReadable.
 */
public abstract class AbstractChannel extends StatefulTask implements Connection {
    public ReadListener readListener;

    private ReadHandler readHandler;

    private XmlNodeHandler listener;

    private boolean eofWritten;

    private final CircularList closeListeners = new CircularList();

    public AbstractChannel(SyncTSComponent owner) {
        super(owner);
        state = 10000;
    }

    public abstract RoutedConnectionMethod getInbound();

    public abstract RoutedConnectionMethod getOutbound();

    public abstract int getKind();

    public abstract int readAtMost(ByteSink target, int amount);

    public abstract int write(ByteSource source, int amount);

    public boolean isEofWritten() {
        return eofWritten;
    }

    /** Run once the end of stream is written. */
    protected void notifyEofWritten() {
    }

    /** Run when there is something to read. */
    protected void notifyReadable() {
    }

    /** A shut-down channel starts shut down with the descriptor's reason. */
    public void setDescriptor(TaskDescriptor descriptor) {
        if (descriptor != null) shutdownWith(descriptor);
    }

    /** A task that shuts the channel down with the code and text. */
    public Runnable shutdownTask(final int code, final String text) {
        return new Runnable() {
            @Override
            public void run() {
                shutdownWith(ReasonFactory.newReason(code, text));
            }
        };
    }

    @Override
    protected void releaseAll() {
        state = getLength();
        readHandler = null;
        readListener = null;
        while (!closeListeners.isEmpty()) ((Runnable) closeListeners.removeFirst()).run();
    }

    @Override
    public void close() {
        if (eofWritten) return;
        eofWritten = true;
        notifyEofWritten();
    }

    @Override
    public RoutedConnectionMethod getLocalAddress() {
        return getInbound();
    }

    @Override
    public RoutedConnectionMethod getRemoteAddress() {
        return getOutbound();
    }

    @Override
    public int read(OctoBuffer buffer) {
        return read(buffer, Integer.MAX_VALUE);
    }

    @Override
    public int read(OctoBuffer buffer, int max) {
        return readAtMost(buffer, max);
    }

    @Override
    public int write(ByteSource data) {
        return write(data, data.remaining());
    }

    @Override
    public int writePartial(ByteSource data, int max) {
        return write(data, Math.min(max, data.remaining()));
    }

    /** Such a channel belongs to its component and is not moved. */
    @Override
    public boolean moveTo(SyncTSComponent destination, OctoBuffer metaData, BufferConsumer movedCallback) {
        return false;
    }

    @Override
    public int getMtu() {
        return 536;
    }

    @Override
    public int getState() {
        return state;
    }

    /** Bytes are not counted here, so none are reported. */
    @Override
    public long getTransferred() {
        return 0;
    }

    @Override
    public boolean isShutDown() {
        return isFinished();
    }

    @Override
    public boolean hasReadHandler() {
        return readHandler != null;
    }

    @Override
    public void setReadHandler(ReadHandler handler) {
        readHandler = handler;
        if (handler != null) notifyReadable();
    }

    /** Unsets the handler given, or any handler when given null. */
    @Override
    public void unsetReadHandler(ReadHandler handler) {
        if (handler == null || handler == readHandler) readHandler = null;
    }

    @Override
    public void setReadListener(ReadListener readListener) {
        this.readListener = readListener;
        if (readListener != null) notifyReadable();
    }

    /** Runs the listener when the channel shuts down, at once if it has already. */
    @Override
    public void addCloseListener(Runnable closeTask) {
        if (isFinished()) closeTask.run();
        else closeListeners.append(closeTask);
    }

    /** The platform's close listener runs when the connection shuts down, like any close listener. */
    @Override
    public void setCloseListener(SocketCloseListener socketCloseListener) {
        addCloseListener(socketCloseListener);
    }

    /** Releases the listener when the channel shuts down. */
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
