package prirono;

/**
 * Told the authorization id a stream request waits on.
 */
public interface StreamRequestListener {
    void accept(String authId);
}
