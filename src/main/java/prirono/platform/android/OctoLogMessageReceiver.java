package prirono.platform.android;

public interface OctoLogMessageReceiver {
    void log(String a0, String a1);
}
