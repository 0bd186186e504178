package prirono.platform.android.dalvik;

public interface NetworkEventListener {
    void newStatus(NetworkStatus a0);
}
