package prirono;

import java.io.IOException;

public abstract class SocketProvider {
  public final static BufferPool defaultProvider =
    (new BufferPool());

  public abstract SelectorHandle openSelector(boolean inOwnThread) throws IOException;

  /**
   * The default opens the selector in its own thread.
   */
  public final SelectorHandle openSelector() throws IOException {
    return openSelector(true);
  }

  public abstract ServerChannel createServerSocket() throws IOException;

  public abstract ChannelHandle createSocket() throws IOException;

  /** Open a listening channel on a specific address.
   */
  public final ServerChannel openServerSocket(NetAddress addr, boolean multiple) throws IOException {
    // Opens exactly one socket, with no extras.
    return openServerSocketExtra(addr, 0, multiple);
  }

  /** @param extra the number of extra sockets, not counting the first one.
   * @param multiple if the address may be reused.
   */
  public final ServerChannel openServerSocketExtra(NetAddress addr, int extra, boolean multiple) throws IOException {
    // Extra sockets on one address need address reuse.
    if (!multiple && extra != 0) {
      Assert.verify(false, "Must reuse address when we have non-zero extra sockets");
    }
    ServerChannel connector = createServerSocket();
    // When bind fails, the channel is closed before the rethrow so it is not left open.
    try {
      connector.setReuseAddress(multiple);
      connector.bind(addr);
    } catch (IOException bx) {
      connector.close();
      throw bx;
    }

    return connector;
  }

  /** Open a new socket connection.
   * @param reuseaddr if the address may be reused.
   */
  public final ChannelHandle openSocket(boolean reuseaddr, NetAddress addr) throws IOException {
    ChannelHandle connector = createSocket();
    // When connect fails, the socket is closed before the exception goes to the caller.
    try {
      connector.setReuseAddress(reuseaddr);
      connector.connect(addr);
    } catch (IOException ix) {
      connector.close();
      throw ix;
    }
    return connector;
  }

  @Override
  public abstract String toString();
}
