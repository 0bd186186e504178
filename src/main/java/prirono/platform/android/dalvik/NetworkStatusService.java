package prirono.platform.android.dalvik;

/**
 * Tells the network status of the device, now and whenever it changes.
 */
public interface NetworkStatusService {
    NetworkStatus getNetworkStatus();

    /** Tells the client of every change of the status. */
    void addListener(NetworkStatusClient client);
}
