package prirono.streamapi;

/**
 * Sets an option of the media source URL of a pusher's session.
 */
public class SetMediaSourceUrlTask implements Runnable {
    final StreamPusher pusher;

    final String key;

    final String value;

    public SetMediaSourceUrlTask(StreamPusher pusher, String key, String value) {
        this.pusher = pusher;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        StreamPusher.sessionOf(pusher).setSourceOption(key, value);
    }
}
