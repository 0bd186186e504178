package prirono.osa2.listeners;

import prirono.streamapi.SessionStatus;

/**
 * Told the status of a pushed stream.
 */
public interface PushStatusListener {
    void gotPushStatus(SessionStatus status);
}
