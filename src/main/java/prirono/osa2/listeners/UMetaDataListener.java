package prirono.osa2.listeners;

import prirono.streamapi.ClientInfo;

/**
 * Told of user metadata of the stream.
 */
public interface UMetaDataListener {
    void gotUMetaData(String keyword, String value, ClientInfo clientInfo);
}
