package prirono.platform.android;

/**
 * Takes the log lines of the native client, each with its source.
 */
public interface OctoLogMessageReceiver {
    void log(String source, String message);
}
