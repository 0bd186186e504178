package prirono.streamapi;

import prirono.SessionHook;

/**
 * The hook of a stream player's session.
 */
public class StreamPlayerHook extends SessionHook {
    final StreamPlayer2 player;

    public StreamPlayerHook(StreamPlayer2 player) {
        this.player = player;
    }
}
