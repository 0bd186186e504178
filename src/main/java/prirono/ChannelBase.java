/*
 * Base for channels bound to one fixed destination address, sharing a single default channel
 * factory instance.
 */
package prirono;

public abstract class ChannelBase extends ChannelSupport
  implements ChannelFactoryAware
{
  public static final ChannelFactory DEFAULT_FACTORY = new DefaultChannelFactory();

  /** The address this channel writes to. */
  protected final NetAddress address;

  protected ChannelBase(final NetAddress address) {
    this.address = address;
  }

  public NetAddress address() {
    return address;
  }

}
