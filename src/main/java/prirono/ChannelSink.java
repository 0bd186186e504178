package prirono;

/**
 * The reader of a channel: told when the channel becomes readable, so that it reads what came.
 */
public interface ChannelSink extends ReadListener {
}
