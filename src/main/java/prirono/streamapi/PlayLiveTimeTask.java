/*
 * Logs the requested live time, then starts a new play session by passing the byte 3 and that time
 * to newPlaySession.
 */
package prirono.streamapi;

public class PlayLiveTimeTask implements Runnable
{
  final Player session;
  private final long time;

  PlayLiveTimeTask(final Player session, final long time)
  {
    this.session = session;
    this.time = time;
  }

  public void run()
  {
    Player.sessionOf(session).log("playLiveTimePosition(" + time + ") called", 0x0f, "stmplw");
    Player.sessionOf(session).newPlaySession((byte)3, time);
  }
}
