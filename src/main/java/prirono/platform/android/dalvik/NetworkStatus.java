package prirono.platform.android.dalvik;

/**
 * The state of the device's network, as sent to the native client: the type of the network
 * (such as "wifi"), its subtype, its state and its detailed state.
 */
public class NetworkStatus {
    public String type;

    public String subtype;

    public String state;

    public String detailedstate;
}
