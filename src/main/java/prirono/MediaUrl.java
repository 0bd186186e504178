package prirono;

import java.net.URI;

/**
 * The address of a media URL (scheme://host:port/path); a URL without a port has port -1.
 */
public class MediaUrl extends ProtocolAddress {
    public final String url;

    public MediaUrl(String url) {
        super(URI.create(url).getHost(), URI.create(url).getPort());
        this.url = url;
    }
}
