package prirono.streamapi;

/**
 * Run when the channel of a stream session ends: the session's status is updated.
 */
public class ChannelCallback implements Runnable {
    final StreamSession session;

    final BaseStreamChannel channel;

    public ChannelCallback(StreamSession session, BaseStreamChannel channel) {
        this.session = session;
        this.channel = channel;
    }

    @Override
    public void run() {
        StreamSession.getSuperClass(session).setStatus((byte) 5);
    }
}
