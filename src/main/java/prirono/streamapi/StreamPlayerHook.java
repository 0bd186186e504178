package prirono.streamapi;

import prirono.SessionHook;

public class StreamPlayerHook extends SessionHook {
    public StreamPlayerHook(StreamPlayer2 a0) {
    }
}
