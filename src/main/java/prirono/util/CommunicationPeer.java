package prirono.util;

public interface CommunicationPeer {
}
