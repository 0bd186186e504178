package prirono.streamapi;

import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;

/**
 * Told everything a pull session learns of its stream, and handles its commands.
 */
public interface PullSessionListener extends CommandHandler, StreamInfoListener, StreamSignalListener, TimeInfoListener, UMetaDataListener {
    /** Told the session that carries the stream's listen information. */
    void setListenInfoSession(ListenInfoSession session);
}
