package prirono;

/**
 * A transport that listens for prefixed streams; its listen address can be set once known.
 */
public interface StreamListener extends Transport {
    void setListenAddress(PrefixStream address);
}
