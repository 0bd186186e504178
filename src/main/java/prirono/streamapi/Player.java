/*
 * Wraps one StreamPlayer2 session per content id and turns each public request into a task on that
 * session's component. Each task is either a named task class given this player, or an inline
 * Runnable that calls the session or sets one of its listener fields. Only a few members act on
 * the caller's thread instead: setProblemListener, getOctolink, setState, toString and the static
 * accessors. getEngine exposes the session to the base class, so CloseEngineTask closes the player
 * by closing this session.
 */
package prirono.streamapi;

import prirono.osa2.android.StreamPlayerAdapter;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;

/**
 * A player of one stream. Its public calls only schedule tasks on the session's component; their
 * effects happen later, on that component's thread.
 */
public class Player extends StreamSuperClass {
    /**
     * The one session behind this player, made in the constructor with this player as its owner;
     * every posted task acts on it.
     */
    private final StreamPlayer2 session;

    private final String name;

    protected Player(String contentId, PrironoSystem2 system) {
        super();
        this.session = new StreamPlayer2(system.core, contentId, this);
        // Built once, so toString never changes; with an instanceId of 7 and content id "news" it
        // reads "STMPL-7-news".
        this.name = "STMPL-" + session.instanceId + "-" + contentId;
    }

    /**
     * CloseEngineTask reaches the session through this override and calls close on it.
     */
    @Override
    protected StreamSession getEngine() {
        return session;
    }

    /**
     * Each of these four accessors hands other classes in the package the same session object.
     */
    static StreamPlayer2 sessionOf(Player player) {
        return player.session;
    }

    static StreamPlayer2 impl(Player player) {
        return player.session;
    }

    static StreamPlayer2 getStreamPlayer(Player player) {
        return player.session;
    }

    static StreamPlayer2 systemOf(Player player) {
        return player.session;
    }

    /**
     * Requests that go through here return before the session acts, so none of them can hand back
     * a result from it.
     */
    private void post(Runnable task) {
        session.component.scheduleThreadSafe(task);
    }

    public void initialize(boolean withInfo) {
        post(new InitializeTask(this, withInfo));
    }

    /** Starts playing: live from now, or on demand from the start. */
    public void requestPlay() {
        post(new Runnable() {
            @Override
            public void run() {
                // Play type 2 with latency 0, the same call requestPlayLiveWithLatency makes with
                // its own latency.
                session.newPlaySession((byte) 2, 0L);
            }
        });
    }

    public void requestPlayAbort() {
        post(new PlayAbortTask(this));
    }

    public void requestPlayLiveTimePosition(long time) {
        post(new PlayLiveTimeTask(this, time));
    }

    public void requestPlayLiveWithLatency(final long latency) {
        post(new Runnable() {
            @Override
            public void run() {
                session.newPlaySession((byte) 2, latency);
            }
        });
    }

    public void requestPlayOndemandMediaTimePosition(long time) {
        post(new PlayOndemandMediaTimeTask(this, time));
    }

    public void requestPlayOndemandPermilPosition(int permil) {
        post(new PlayOndemandPermilTask(this, permil));
    }

    public void requestPlayOndemandTimePosition(long position) {
        post(new SetPlaybackPositionTask(this, position));
    }

    public void requestTimeInfo(final TimeInfoListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                session.requestTimeInfo(listener);
            }
        });
    }

    /** Asks for time information with the next frame. */
    public void requestTimeInfoOnNewFrame(final TimeInfoListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                // Only stores the listener on the session, unlike requestTimeInfo, which calls the
                // session's requestTimeInfo when its task runs.
                session.timeInfoListener = listener;
            }
        });
    }

    public String getThumbnailUrlForTimePosition(long time) {
        // The task is queued and the caller gets null at once, without waiting for it;
        // getThumbnailUrlForLatency does the same.
        post(new OctotimeThumbnailMissingTask(this));
        return null;
    }

    public String getThumbnailUrlForLatency(int latency) {
        post(new LatencyThumbnailMissingTask(this));
        return null;
    }

    public void setPlaybackListener(final StreamPlayerAdapter listener) {
        post(new Runnable() {
            @Override
            public void run() {
                session.streamListener = listener;
            }
        });
    }

    /**
     * Not posted: the base class call runs on the caller's thread right away, unlike the other
     * listener setters.
     */
    @Override
    public void setProblemListener(ProblemListener listener) {
        super.setProblemListener(listener);
    }

    public void setStreamSignalListener(StreamSignalListener listener) {
        post(new StreamSignalTask(this, listener));
    }

    public void setStreamConfigurationListener(StreamConfigurationListener listener) {
        post(new SetStreamConfigListenerTask(this, listener));
    }

    public void setUMetaDataListener(UMetaDataListener listener) {
        post(new SetMetaDataListenerTask(this, listener));
    }

    public void setStreamInfoListener(final StreamInfoListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                session.streamInfoListener = listener;
            }
        });
    }

    public void setMultiStreamInfoListener(final MultiStreamInfoListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                session.multiStreamInfoListener = listener;
            }
        });
    }

    public void setAuthorization(String user, String password) {
        post(new SetAuthorizationTask(this, user, password));
    }

    public void setAppValidation(String appId) {
        post(new AppValidationTask(this, appId));
    }

    public void setPlayerValidation(String method, String secret) {
        post(new SetValidationTask(this, method, secret));
    }

    public void setOpenAttribute(String key, String value) {
        post(new SetOpenAttributeTask(this, key, value));
    }

    public void setPlayAttribute(final String key, final String value) {
        post(new Runnable() {
            @Override
            public void run() {
                session.putPlayParam(key, value);
            }
        });
    }

    public void setOctolinkOption(final String key, final String value) {
        post(new Runnable() {
            @Override
            public void run() {
                session.putPullParam(key, value);
            }
        });
    }

    /** The octolink (content id) the player was made for. */
    public String getOctolink() {
        // Read on the caller's thread rather than posted, so the value comes back at once.
        return session.playerId;
    }

    /** Hands a raw ID3 tag of the stream to the session. */
    public void gotRawID3Tag(final byte[] data) {
        post(new Runnable() {
            @Override
            public void run() {
                // The task holds the caller's array itself, not a copy, so any bytes changed
                // before the task runs are what the session sees.
                session.handleId3Tag(data);
            }
        });
    }

    /**
     * Package-only and not posted: the status changes on the calling thread.
     */
    void setState(byte state) {
        setStatus(state);
    }

    @Override
    public String toString() {
        return name;
    }
}
