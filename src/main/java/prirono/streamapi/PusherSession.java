package prirono.streamapi;

import prirono.client.ExchangeSession;
import prirono.collections.util.HashMap;

/**
 * The session of a stream pusher: it keeps the octolink, the options set for it and its push
 * channel. Once the system gives it a session of type "push", it opens its push channel there:
 * the path with the octolink options is the octolink pushed to, the media is what is pushed, the
 * options of the media source URL are the ingest options, and the pusher's tag is the category
 * the channel logs under.
 */
public class PusherSession extends StreamSession {
    final String path;

    final String host;

    final String token;

    /** The octolink of the pushed stream, once known. */
    public String octolink;

    private final HashMap options = new HashMap();

    private final HashMap sourceOptions = new HashMap();

    private PushSession channel;

    public PusherSession(SystemCore system, String path, String host, String token, StreamPusher pusher) {
        super("push", system, pusher);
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

    public void setSourceOption(String key, String value) {
        sourceOptions.put(key, value);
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
        channel = new PushSession(scheduler, session, path, options, null, host, sourceOptions, token);
        octolink = channel.name2;
        attachConnection(channel);
    }
}
