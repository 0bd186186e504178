package prirono;

/**
 * Told each time a channel it was added to becomes readable.
 */
public interface ChannelListener extends ReadListener {
}
