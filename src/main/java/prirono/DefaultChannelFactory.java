package prirono;

/**
 * The channel factory used when none is given.
 */
public class DefaultChannelFactory implements ChannelFactory {
}
