package prirono.streamapi;

import prirono.RetryDelay;
import prirono.osa2.listeners.PushStatusListener;

/**
 * Asks the push session for its status for the listener: the status of a push that has not
 * started, has closed or is opening is reported at once; an open push is probed, and the
 * listener gets the probe's result.
 */
public class PushStatusRequestTask implements Runnable, ProbeReporter {
    final StreamPusher pusher;

    final PushStatusListener listener;

    public PushStatusRequestTask(StreamPusher pusher, PushStatusListener listener) {
        this.pusher = pusher;
        this.listener = listener;
    }

    @Override
    public void run() {
        final PusherSession session = StreamPusher.sessionOf(pusher);
        SessionStatus.reportState(true, session.createSessionObject(), session.getCurrentSession(), (byte) 1, new RetryDelay() {
            @Override
            public long getMillis() {
                return session.getRemainingMillis();
            }
        }, this);
    }

    @Override
    public void report(SessionStatus status) {
        listener.gotPushStatus(status);
    }

    @Override
    public void reportStatus(SessionStatus status) {
        listener.gotPushStatus(status);
    }
}
