/*
 * SocketProvider built on java.nio: each factory call opens a new selector, server socket channel
 * or socket channel and wraps it.
 */
package prirono;

import java.io.IOException;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

/** The java.nio.channels version.
 */
public final class JavaNioProvider extends SocketProvider {
  @Override
  public SelectorHandle openSelector(boolean inOwnThread) throws IOException {
    // The inOwnThread flag is not used here; every selector is wrapped the same way.
    return new NioSelector(this, Selector.open());
  }

  @Override
  public ServerChannel createServerSocket() throws IOException {
    return new ServerChannelConnection(ServerSocketChannel.open());
  }

  @Override
  public ChannelHandle createSocket() throws IOException {
    return new NioConnection(SocketChannel.open(), false);
  }

  @Override
  public String toString() {
    return "JavaNIO";
  }
}
