/*
 * Logs the requested on-demand media time, then starts a new play session by passing the byte 5
 * and that time to newPlaySession.
 */
package prirono.streamapi;

public class PlayOndemandMediaTimeTask implements Runnable
{
  final Player session;
  private final long time;

  PlayOndemandMediaTimeTask(final Player session, final long time)
  {
    this.session = session;
    this.time = time;
  }

  public void run()
  {
    Player.sessionOf(session).log("playOndemandMediaTimePosition(" + time + ") called", 0x0f, "stmplw");
    Player.sessionOf(session).newPlaySession((byte)5, time);
  }
}
