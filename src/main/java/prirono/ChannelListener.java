package prirono;

public interface ChannelListener {
}
