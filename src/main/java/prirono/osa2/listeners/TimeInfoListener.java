package prirono.osa2.listeners;

import prirono.streamapi.TimeInfo;

/**
 * Told the time information of the stream.
 */
public interface TimeInfoListener {
    void gotTimeInfo(TimeInfo info);
}
