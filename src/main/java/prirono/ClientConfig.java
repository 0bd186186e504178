package prirono;

/**
 * Settings of the client: the application id, whether playback starts by itself, and debugging.
 */
public class ClientConfig {
    private String appId;

    private boolean autoPlayback;

    private boolean debug;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAutoPlayback(boolean autoPlayback) {
        this.autoPlayback = autoPlayback;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
