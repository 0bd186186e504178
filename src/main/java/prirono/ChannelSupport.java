package prirono;

import prirono.util.OctoReader;

public abstract class ChannelSupport {
    /** What this channel shuts down when it cannot end cleanly. */
    protected Addressable lifecycle;

    /** The channel writes to the endpoint, and shuts it down should it not end cleanly. */
    public void attachTo(SocketEndpoint socketEndpoint) {
        lifecycle = socketEndpoint;
    }

    /** Nothing to undo: the endpoint stays what the channel shuts down. */
    public void detachFrom(SocketEndpoint socketEndpoint) {
    }

    public int getIndex(OctoReader octoReader) {
        return 0;
    }

    public int getIndexFrom(OctoReader octoReader, int value) {
        return 0;
    }

    /** Bytes can be written until this channel is closed. */
    public boolean isWritable() {
        return !closed;
    }

    protected void onReset() {
    }

    public ErrorCode statusOf(int value) {
        return ErrorCode.wrapValue(value);
    }

    private boolean closed;

    /** Ends this channel: it is closed and finished from then on. */
    public void shutdown(ErrorCode reason) {
        closed = true;
    }

    public void dispose() {
        closed = true;
    }

    public void flush() {
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isFinished() {
        return closed;
    }

    public boolean isReusable() {
        return false;
    }

    public boolean isEmpty() {
        return true;
    }

    public boolean retract(Runnable task) {
        return false;
    }

    public boolean offer(Runnable task) {
        return false;
    }

    public int getLength() {
        return 0;
    }

    public String getReason() {
        return null;
    }

    public Object getBody() {
        return null;
    }

    public SyncTSComponent getComponent() {
        return null;
    }
}
