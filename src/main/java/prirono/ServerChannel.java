/*
 * Declares binding, closing and address reuse for a listening socket.
 */
package prirono;

import java.io.IOException;

/**
 * A listening socket.
 */
public interface ServerChannel {
    void bind(NetAddress address) throws IOException;

    void close();

    void setReuseAddress(boolean reuse);
}
