package prirono;

/**
 * Tells the read listener of a channel, on the channel's component, that it can read.
 */
public class ReadableNotification implements Runnable {
    private final AbstractChannel channel;

    public ReadableNotification(AbstractChannel channel) {
        this.channel = channel;
    }

    @Override
    public void run() {
        final ReadListener listener = channel.readListener;
        if (listener != null) listener.onReadable();
    }
}
