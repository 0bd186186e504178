package prirono.streamapi;

import prirono.osa2.listeners.PushStatusListener;

/**
 * Asks the push session for its status for the listener. Asking waits for the streaming core.
 */
public class PushStatusRequestTask implements Runnable {
    final StreamPusher pusher;

    final PushStatusListener listener;

    public PushStatusRequestTask(StreamPusher pusher, PushStatusListener listener) {
        this.pusher = pusher;
        this.listener = listener;
    }

    @Override
    public void run() {
    }
}
