package prirono;

/**
 * An end of an HTTP tunnel: the URL a player reaches it at.
 */
public abstract class TunnelEndpoint {
    public abstract String getUrl();
}
