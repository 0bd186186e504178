package prirono.streamapi;

/**
 * Run when the channel of a stream session ends: the problem it ended with (a player validation
 * error, say) reaches the session's problem listener, the stream is closed, and a new channel is
 * made if the session still needs one.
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
        final prirono.client.problem.Problem problem = prirono.client.problem.Problem.fromCall(channel, false);
        if (problem != null) session.notifyProblem(problem);
        StreamSession.getSuperClass(session).setStatus((byte) 5);
        session.scheduleNewSession();
    }
}
