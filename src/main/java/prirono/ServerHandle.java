package prirono;

import java.io.IOException;

/**
 * A listening socket that accepts connections.
 */
public interface ServerHandle extends ServerChannel {
    NetAddress getLocalAddress();

    /** The next waiting connection, or null when none waits. */
    ChannelHandle accept() throws IOException;
}
