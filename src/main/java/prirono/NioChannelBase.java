/*
 * Provides close, blocking mode and selector registration for wrappers whose subclass supplies the
 * java.nio channel through getChannel. I/O failures are logged or turned into a null result rather
 * than thrown.
 */
package prirono;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.spi.AbstractSelectableChannel;

/** Base for channel wrappers backed by a java.nio selectable channel.
 */
public abstract class NioChannelBase extends LeakCheckedObject implements ChannelOps {
  abstract AbstractSelectableChannel getChannel();
  
  @Override
  public void close() {
    /* A missing channel is skipped. */
    try {
      AbstractSelectableChannel ss = getChannel();
      if (ss != null) ss.close();
    } catch (IOException iox) {
      Log2.log((Object) ("When closing socket: " + iox), (String) null, 138, "nio");
    }
  }

  @Override
  public final void setBlocking(boolean yesno) {
    // A closed channel keeps its mode without any log; other I/O errors are only logged.
    try {
      getChannel().configureBlocking(yesno);
    } catch (ClosedChannelException cx) {
    } catch (IOException iox) {
      Log2.log((Object) ("When configureing blocking: " + iox), (String) null, 138, "nio");
    }
  }
  
  @Override
  public final RegistrationHandle register2(SelectorHandle selector) {
    NioRegistration result = null;
    try {
      // Registers with an empty interest set, so the selector reports nothing for this channel
      // until interest operations are set. A selector that is not a NioSelector fails the cast.
      result = new NioRegistration(
        this,
        selector,
        getChannel().register(((NioSelector) selector).selector, 0)
      );
    } catch (ClosedChannelException cx) {
      /* A closed channel cannot be registered; null is returned. */
    }
    return result;
  }
}
