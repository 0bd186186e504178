package prirono.osa2.listeners;

/**
 * Told of the receiver of a stream.
 */
public interface ReceiverListener {
}
