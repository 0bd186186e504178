/*
 * Decorates another channel, forwarding each call straight to the delegate. The two read methods
 * also add the byte count each read returned to a shared counter. The counter therefore totals the
 * bytes read through this wrapper, whatever other code does with the delegate.
 */
package prirono;

public final class CountingChannel
    implements Channel
{
  private Channel delegate;
  private prirono.util.Counter counter;

@Override
public boolean isEofWritten()
{
  return delegate.isEofWritten();
}

@Override
public void addListener(ChannelListener listener)
{
  delegate.addListener(listener);
}

@Override
public void removeListener(ChannelListener listener)
{
  delegate.removeListener(listener);
}

  @Override
public boolean runWhenReadable(Runnable task)
{
  return delegate.runWhenReadable(task);
}

  @Override
public int read(prirono.util.ByteSink target)
  {
    // Only positive counts are added. Zero and negative results, such as -1 at end of stream,
    // leave the counter unchanged.
    int count = delegate.read(target);

    if(count > 0)
      counter.add(count);

    return count;
  }

@Override
public int readAtMost(prirono.util.ByteSink target, int amount)
{
  // amount is reused to hold the byte count the delegate actually read. It may be less than the
  // requested maximum, and only that real count is added.
  amount = delegate.readAtMost(target, amount);

  if(amount > 0)
    counter.add(amount);

  return amount;
}

  @Override
public boolean isWritable()
{
  return delegate.isWritable();
}

@Override
public boolean isReadable()
{
  return delegate.isReadable();
}

  public CountingChannel(Channel delegate, prirono.util.Counter counter)
  {
    this.delegate = delegate;
    this.counter = counter;
  }

  @Override
public SyncTSComponent getComponent()
  {
    return delegate.getComponent();
  }

@Override
public String getDescription()
{
  return delegate.getDescription();
}

@Override
public Object getAttachment()
{
  return delegate.getAttachment();
}

@Override
public boolean runWhenWritable(Runnable task)
{
  return delegate.runWhenWritable(task);
}

@Override
public int getChannelId()
{
  return delegate.getChannelId();
}

  @Override
public boolean isClosed()
{
  return delegate.isClosed();
}

@Override
public void close() throws java.io.IOException
{
  delegate.close();
}

@Override
public void setSink(ChannelSink sink)
{
  delegate.setSink(sink);
}

@Override
public boolean isActive()
{
  return delegate.isActive();
}
}
