package prirono.platform.android.dalvik;

/**
 * Told each new network status of the device.
 */
public interface NetworkEventListener {
    void newStatus(NetworkStatus status);
}
