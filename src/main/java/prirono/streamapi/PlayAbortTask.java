/*
 * Logs the abort request and then tells the player's session to abort the current play.
 */
package prirono.streamapi;

public class PlayAbortTask implements Runnable
{
  final Player session;

  PlayAbortTask(final Player session)
  {
    this.session = session;
  }

  public void run()
  {
    Player.sessionOf(session).log("requestPlayAbort called", 0x0f, "stmplw");
    Player.sessionOf(session).abortPlay();
  }
}
