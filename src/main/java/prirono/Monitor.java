package prirono;

/**
 * Monitor objects are created through two factories. wait and notify use this instance's built-in
 * Java lock, so callers must hold synchronized(monitor) before calling them.
 */
public abstract class Monitor
{
  public final void waitMillis(long millis)
  {
    if(millis < 0)
      Assert.check(false, "Negative wait parameter");

    try
    {
      wait(millis);
    }
    catch(InterruptedException e)
    {
      // The interrupt is logged and swallowed, and the method returns as if it had been woken.
      Log2.logException(e, null, 5, "Unexpected interrupt");
    }
  }

  public final void signal()
  {
    notify();
  }

  public final void waitForever()
  {
    // Object.wait(0) waits until the monitor is notified.
    waitMillis(0);
  }

  public static Monitor named(Object owner, String name)
  {
    return new NamedMonitor(owner, name);
  }

  public final void signalAll()
  {
    notifyAll();
  }

  public static Monitor forObject(Object owner)
  {
    return new ObjectMonitor(owner);
  }
}
