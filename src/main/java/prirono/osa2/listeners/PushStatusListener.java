package prirono.osa2.listeners;

/**
 * Told the status of a pushed stream.
 */
public interface PushStatusListener {
}
