/*
 * Sets the owning player's status to STATUS_READY; no listener fires if it is already ready.
 */
package prirono.streamapi;

public class MarkReadyTask implements Runnable
{
  final StreamPlayer2 session;

  public void run()
  {
    StreamPlayer2.getOwner(session).setStatus(StreamSuperClass.STATUS_READY);
  }

  MarkReadyTask(final StreamPlayer2 session)
  {
    this.session = session;
  }
}
