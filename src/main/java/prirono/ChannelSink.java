package prirono;

public interface ChannelSink {
}
