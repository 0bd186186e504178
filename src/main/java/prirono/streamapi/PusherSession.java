package prirono.streamapi;

import prirono.client.ExchangeSession;
import prirono.collections.util.HashMap;

/**
 * The session of a stream pusher: it keeps the octolink, the options set for it and its push
 * channel. Opening the push channel on the stream waits for the streaming core's issue.
 */
public class PusherSession extends StreamSession {
    final String path;

    final String host;

    final String token;

    /** The octolink of the pushed stream, once known. */
    public String octolink;

    private final HashMap options = new HashMap();

    private BaseStreamChannel channel;

    public PusherSession(SystemCore system, String path, String host, String token, StreamPusher pusher) {
        super(path, system, pusher);
        this.path = path;
        this.host = host;
        this.token = token;
    }

    public void log(String message, int level, String section) {
        logToSystem(message, level, section);
    }

    public void setOption(String key, String value) {
        options.put(key, value);
    }

    public void startPlayback() {
        start();
    }

    @Override
    protected BaseStreamChannel createSessionObject() {
        return channel;
    }

    @Override
    protected void onStreamReady(ExchangeSession session) {
    }
}
