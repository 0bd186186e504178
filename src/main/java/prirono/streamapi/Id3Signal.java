package prirono.streamapi;

/**
 * A stream signal read from ID3 frames: its type, the callback to send it to, its payload and
 * its XML information.
 */
public class Id3Signal {
    public final String type;

    public final String callback;

    public final String payload;

    public final String xmlInfo;

    public Id3Signal(String type, String callback, String payload, String xmlInfo) {
        this.type = type;
        this.callback = callback;
        this.payload = payload;
        this.xmlInfo = xmlInfo;
    }
}
