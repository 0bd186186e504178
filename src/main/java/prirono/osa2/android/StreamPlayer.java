package prirono.osa2.android;

import prirono.streamapi.Player;
import prirono.osa2.android.listeners.StreamPlayerListener;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.StatusChangedListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;

/**
 * The class <code>StreamPlayer</code> handles the configuration and
 * initiation of an Prirono stream. Callbacks go to the
 * <code>StreamPlayerListener</code> registered with the method setListener.
 */

public final class StreamPlayer {

    /**
     * Every call is forwarded to this core player without checks or changes.
     */
    private Player core;

    protected StreamPlayer(Player core) {
        this.core = core;
    }

    /**
     * Sets callback interface for the stream.
     *
     * @param listener callback
     */
    public void setListener(StreamPlayerListener listener) {
        // The listener is wrapped so that, together with each URL, it receives a
        // MediaPlayerListener in place of the core's PlaybackStateListener.
        core.setPlaybackListener(new StreamPlayerAdapter(this, listener));
    }

    /**
     * Requests initialization of the player.
     */
    public void initialize(boolean performance) {
        core.initialize(performance);
    }

    /**
     * Requests playing of the stream.
     */
    public void requestPlay() {
        core.requestPlay();
    }

    /**
     * Requests playing starting from given time position <code>timePosition</code>.
     * This is used for ondemand streams.
     *
     * @param timePosition
     * @see #requestPlayOndemandPermilPosition(int)
     */
    public void requestPlayOndemandTimePosition(long timePosition) {
        core.requestPlayOndemandTimePosition(timePosition);
    }

    /**
     * Requests playing starting from given position <code>permil</code>.
     * This is used for ondemand streams.
     */
    public void requestPlayOndemandPermilPosition(int permil) {
        // The permil value is passed to the core unchanged.
        core.requestPlayOndemandPermilPosition(permil);
    }

    /**
     * Gets the thumbnail url for the given time position.
     *
     * @return String with url or null
     */
    public String getThumbnailUrlForTimePosition(long timeInMS) {
        return core.getThumbnailUrlForTimePosition(timeInMS);
    }

    /**
     * Gets the thumbnail url for the given latency.
     *
     * @return String with url or null
     */
    public String getThumbnailUrlForLatency(int latencyInSec) {
        return core.getThumbnailUrlForLatency(latencyInSec);
    }

    /**
     * Requests playing starting from given media time position.
     * This is used for ondemand streams.
     *
     * @param ondemandTime
     * @link #requestPlayOndemandMediaTimePosition(long)
     */
    public void requestPlayOndemandMediaTimePosition(long ondemandTime) {
        core.requestPlayOndemandMediaTimePosition(ondemandTime);
    }

    /**
     * Requests time information once; <code>timeInfoListener</code>
     * is called.
     *
     * @param timeInfoListener
     */
    public void requestTimeInfo(TimeInfoListener timeInfoListener) {
        core.requestTimeInfo(timeInfoListener);
    }


    /**
     * Requests time information for each new frame;
     * <code>TimeInfoListener</code> is called each time.
     *
     * @param timeInfoListener
     */
    public void requestTimeInfoOnNewFrame(TimeInfoListener timeInfoListener) {
        core.requestTimeInfoOnNewFrame(timeInfoListener);
    }

    /**
     * Requests playing of a live stream starting from given time position.
     *
     * @param liveTime
     */
    public void requestPlayLiveTimePosition(long liveTime) {
        core.requestPlayLiveTimePosition(liveTime);
    }


    /**
     * Requests playing of a live stream with the given latency.
     *
     * @param latency
     */
    public void requestPlayLiveWithLatency(long latency) {
        core.requestPlayLiveWithLatency(latency);
    }

    /**
     * Sets a play attribute.
     *
     * @param key
     * @param value
     */
    public void setPlayAttribute(String key, String value) {
        core.setPlayAttribute(key, value);
    }

    /**
     * Sets an attribute on the player object.
     *
     * @param key
     * @param value
     */
    public void setOpenAttribute(String key, String value) {
        core.setOpenAttribute(key, value);
    }

    /**
     * Sets an octolink option.
     *
     * @param key
     * @param value
     */
    public void setOctolinkOption(String key, String value) {
        core.setOctolinkOption(key, value);
    }

    /**
     * Sets listener for stream info.
     *
     * @param infoListener
     */
    public void setStreamInfoListener(StreamInfoListener infoListener) {
        core.setStreamInfoListener(infoListener);
    }

    /**
     * Sets authorization data.
     */
    public void setAuthorization(String user, String password) {
        core.setAuthorization(user, password);
    }

    /**
     * Set user metaData listener
     *
     * @param listener
     */
    public void setUMetaDataListener(UMetaDataListener listener) {
        core.setUMetaDataListener(listener);
    }

    /**
     * Requests playing abort.
     */
    public void requestPlayAbort() {
        core.requestPlayAbort();
    }

    /**
     * Closes the player.
     */
    public void close(Runnable enomine) {
        // The runnable is handed to the core unchanged.
        core.close(enomine);
    }

    /**
     * Compare the result with the STATUS_ constants below. getStatusString turns it into a
     * readable name.
     */
    public byte getStatus() {
        return core.getStatus();
    }

    /**
     * The statuses of the stream
     */
    public static final byte STATUS_UNINITIALIZED = 0;

    /**
     * The statuses of the stream
     */
    public static final byte STATUS_INITIALIZING = 1;

    /**
     * The statuses of the stream
     */
    public static final byte STATUS_READY = 2;

    /**
     * The statuses of the stream
     */
    public static final byte STATUS_PLAY_INITIALIZING = 3;

    /**
     * The statuses of the stream
     */
    public static final byte STATUS_PLAYING = 4;

    /**
     * The statuses of the stream
     */
    public static final byte STATUS_CLOSED = 5;

    /**
     * Values other than STATUS_UNINITIALIZED through STATUS_CLOSED give "UNKNOWN".
     */
    public static String getStatusString(byte status) {
        String res = "UNKNOWN";
        switch (status) {
            case STATUS_UNINITIALIZED:
                res = "STATUS_UNINITIALIZED";
                break;
            case STATUS_INITIALIZING:
                res = "STATUS_INITIALIZING";
                break;
            case STATUS_READY:
                res = "STATUS_READY";
                break;
            case STATUS_PLAY_INITIALIZING:
                res = "STATUS_PLAY_INITIALIZING";
                break;
            case STATUS_PLAYING:
                res = "STATUS_PLAYING";
                break;
            case STATUS_CLOSED:
                res = "STATUS_CLOSED";
                break;
            default:
                res = "UNKNOWN";
        }
        return res;
    }

    public void setPlayerValidation(String playerId, String base64) {
        core.setPlayerValidation(playerId, base64);
    }

    public String getOctolink() {
        return core.getOctolink();
    }

    public void setProblemListener(ProblemListener listener) {
        core.setProblemListener(listener);
    }

    public void setStreamSignalListener(StreamSignalListener listener) {
        core.setStreamSignalListener(listener);
    }

    public void setStreamConfigurationListener(StreamConfigurationListener listener) {
        core.setStreamConfigurationListener(listener);
    }

    public void setStatusChangedListener(StatusChangedListener listener) {
        core.setStatusChangedListener(listener);
    }

    public void setMultiStreamInfoListener(MultiStreamInfoListener multiStreamInfoListener) {
        core.setMultiStreamInfoListener(multiStreamInfoListener);
    }

    @Override
    public String toString() {
        return core.toString();
    }

    /**
     * The raw tag bytes are passed to the core as received.
     */
    public void gotRawID3Tag(byte[] eventData) {
        core.gotRawID3Tag(eventData);
    }

}
