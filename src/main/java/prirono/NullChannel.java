/*
 * Each notification goes through the owning component's post queue. A readability notice is posted
 * only when a read listener is set. A shutdown task is posted once EOF has actually been written.
 */
package prirono;

/**
 * Channel that reads nothing and discards everything written to it.
 */
public final class NullChannel extends AbstractChannel
{
  private RoutedConnectionMethod inbound;
  private RoutedConnectionMethod outbound;

  @Override
  protected void notifyReadable()
  {
    if(readListener != null)
      component.post(new ReadableNotification(this));
  }

  @Override
  public int readAtMost(prirono.util.ByteSink target, int amount)
{
  // Returns -1 on every call, so readers see end of stream at once.
  return -1;
}

  @Override
  public RoutedConnectionMethod getOutbound()
  {
    return outbound;
  }

@Override
public int getKind()
{
  return 1000;
}

  public NullChannel(SyncTSComponent owner, TaskDescriptor descriptor, RoutedConnectionMethod inbound, RoutedConnectionMethod outbound)
  {
    super(owner);
    this.inbound = inbound;
    this.outbound = outbound;
    setDescriptor(descriptor);
  }

  @Override
  public RoutedConnectionMethod getInbound()
  {
    return inbound;
  }

  @Override
  protected void notifyEofWritten()
  {
    // The shutdown is posted only if EOF really has been written.
    if(isEofWritten())
      component.post(shutdownTask(40103, "Null shutdown because EOF was written"));
  }

@Override
public String toString()
{
  return "NullChannel " + inbound + " --> " + outbound;
}

  @Override
  public int write(prirono.util.ByteSource source, int amount)
  {
    // Skipped bytes are consumed from source and reported as written. After close the channel
    // accepts nothing and returns 0.
    return isClosed() ? 0 : (int)source.skip((long)amount);
  }
}
