/*
 * Only logs on the channel that its shutdown has completed.
 */
package prirono.streamapi;

public class ShutdownCompleteTask implements Runnable
{
  final BaseStreamChannel session;

  public void run()
  {
    session.log("Completed shutdown.", 0x0f);
  }

  ShutdownCompleteTask(final BaseStreamChannel session)
  {
    this.session = session;
  }
}
