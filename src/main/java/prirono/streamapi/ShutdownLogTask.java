/*
 * Writes a final message through the core first, so it is logged before Log2.shutdown is called.
 */
package prirono.streamapi;

import prirono.Log2;

public class ShutdownLogTask implements Runnable
{
  final CloseSystemTask closer;

  public void run()
  {
    CloseSystemTask.sessionOf(closer).core.log("Shutting down log.", 0x0f, "oswrap");
    Log2.shutdown();
  }

  ShutdownLogTask(final CloseSystemTask closer)
  {
    this.closer = closer;
  }
}
