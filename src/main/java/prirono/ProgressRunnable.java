package prirono;

/**
 * Adds the connection's current transferred count to a counter, then runs the wrapped runnable.
 */
public final class ProgressRunnable
    implements Runnable
{
@Override
  public void run()
  {
    // Adds the running total, not a delta, cast to int, so totals beyond the int range wrap.
    counter.add((int)owner.getTransferred());
    delegate.run();
  }

  private Connection owner;
  private Runnable delegate;
  private prirono.util.Counter counter;

  public ProgressRunnable(Runnable delegate, prirono.util.Counter counter, Connection owner)
  {
    this.owner = owner;
    this.delegate = delegate;
    this.counter = counter;
  }

}
