/*
 * Sets the owning player's status to 3 whatever its current status is.
 */
package prirono.streamapi;

public class MarkPlayingTask implements Runnable
{
  final StreamPlayer2 session;

  public void run()
  {
    StreamPlayer2.getOwner(session).setStatus((byte)3);
  }

  MarkPlayingTask(final StreamPlayer2 session)
  {
    this.session = session;
  }
}
