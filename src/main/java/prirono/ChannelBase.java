package prirono;

public abstract class ChannelBase extends ChannelSupport
  implements ChannelFactoryAware
{
  /**
   * A single shared factory instance, created once when the class is loaded.
   */
  public static final ChannelFactory DEFAULT_FACTORY = new DefaultChannelFactory();

}
