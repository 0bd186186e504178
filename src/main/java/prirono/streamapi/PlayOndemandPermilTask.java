/*
 * Logs the requested permil position, then starts a new play session by passing the byte 6 and
 * that value to newPlaySession.
 */
package prirono.streamapi;

public class PlayOndemandPermilTask implements Runnable
{
  final Player session;
  private final int permil;

  PlayOndemandPermilTask(final Player session, final int permil)
  {
    this.session = session;
    this.permil = permil;
  }

  public void run()
  {
    Player.sessionOf(session).log("playOndemandPermilPosition(" + permil + ") called", 0x0f, "stmplw");
    Player.sessionOf(session).newPlaySession((byte)6, permil);
  }
}
