package prirono;

import java.net.URI;
import java.net.URISyntaxException;

import prirono.util.ProtocolException;

/**
 * The address of a media URL (scheme://host:port/path); a URL without a port has port -1. A URL
 * that does not parse, or names no host, is refused.
 */
public class MediaUrl extends ProtocolAddress {
    public final String url;

    private final URI uri;

    public MediaUrl(String url) throws ProtocolException {
        this(url, parse(url));
    }

    private MediaUrl(String url, URI uri) {
        super(uri.getHost(), uri.getPort());
        this.url = url;
        this.uri = uri;
    }

    private static URI parse(String url) throws ProtocolException {
        try {
            final URI uri = new URI(url);
            if (uri.getHost() != null) return uri;
        } catch (URISyntaxException e) {
            // refused below
        }
        throw new ProtocolException("Not a media URL: " + url);
    }

    @Override
    public String getPath() {
        final String path = uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        return (uri.getRawQuery() == null) ? path : path + "?" + uri.getRawQuery();
    }
}
